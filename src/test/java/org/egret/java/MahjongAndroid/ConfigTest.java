/*
 * Tests Config.init, which reads assets/config.properties. With the app's own assets, every key is
 * read. With other text, missing keys fall back to defaults and a boolean key counts as true only
 * for 1. A text without get_config_url_minor makes init throw. withConfig packs the given text
 * into a zip, loads that zip into a fresh AssetManager, and wraps the app context so only
 * getAssets changes.
 */
package org.egret.java.MahjongAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.security.InvalidParameterException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

  /** A context whose assets hold config.properties with the given text in place of the app's. */
  private static Context withConfig(String properties) throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // The zip lives in the cache dir and is overwritten on each call.
    File zip = new File(app.getCacheDir(), "config.zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      // The entry must sit under assets/ for the AssetManager to expose it as config.properties.
      out.putNextEntry(new ZipEntry("assets/config.properties"));
      out.write(properties.getBytes("UTF-8"));
    }
    // The fresh AssetManager sees only the zip, so any key absent from the text is missing rather
    // than read from the app's file.
    AssetManager assets = new AssetManager();
    assets.addAssetPath(zip.getPath());
    // Everything but the assets still comes from the app, including getFilesDir, from which the
    // preload path is built.
    return new ContextWrapper(app) {
      @Override
      public AssetManager getAssets() {
        return assets;
      }
    };
  }

  @Test
  public void initReadsEveryKey() {
    Context app = RuntimeEnvironment.getApplication();
    Config config = Config.getInstance();
    config.init(app);

    assertEquals("1001", config.getLocalGameId());
    assertEquals("cn_1.2.0", config.getBundleId());
    assertEquals("http://localhost/config/minor.json", config.getConfigUrlMinor());
    assertEquals("http://localhost/config/minor2.json", config.getConfigUrlMinor2());
    assertTrue(config.isPublished());
    assertEquals("1.0.0", config.getGameVersion());
    assertFalse(config.isHideMenu());
    // The path is the files dir plus "/egretGames/", ending with a slash.
    assertEquals(app.getFilesDir().getAbsolutePath() + "/egretGames/", config.getPreloadPath());
    assertEquals("td_tag_placeholder", config.getTdTag());
    assertEquals("td_ga_key_placeholder", config.getTdGaKey());
    assertEquals("td_ad_key_placeholder", config.getTdAdKey());
    assertEquals("bugly_appid_placeholder", config.getBuglyAppid());
    assertEquals("adjust_token_placeholder", config.getAdjustAppToken());
    assertEquals("ai_help_app_key_placeholder", config.getAiHelpAppKey());
    assertEquals("localhost", config.getAiHelpAppDomain());
    assertEquals("ai_help_app_id_placeholder", config.getAiHelpAppId());
    assertEquals("sign_placeholder", config.getSha1Sign());
    // A null track name reads back as an empty string.
    config.setTrackName(null);
    assertEquals("", config.getTrackName());
  }

  @Test
  public void missingKeysTakeDefaultsAndOnlyOneCountsAsTrue() throws Exception {
    Config config = Config.getInstance();
    // The text holds only three keys; every other key takes its default.
    config.init(withConfig("get_config_url_minor=http://localhost/minor\npublished=true\nhide_menu=1\n"));

    assertEquals("0", config.getLocalGameId());
    assertEquals("default", config.getBundleId());
    // published=true still reads as false, while hide_menu=1 reads as true.
    assertFalse(config.isPublished());
    assertTrue(config.isHideMenu());
  }

  @Test
  public void missingConfigUrlMinorThrows() throws Exception {
    // These properties lack get_config_url_minor.
    Context context = withConfig("local_game_id=7\n");

    assertThrows(InvalidParameterException.class, () -> Config.getInstance().init(context));
  }
}

/*
 * Holds the app's startup settings, which init reads once from the config.properties asset and
 * getters then serve to the rest of the app. init must run before any getter. Until then the
 * String and list fields are null and the flags false, except trackName, which starts as an empty
 * string. A missing secondary config URL aborts loading by throwing, and an unreadable asset ends
 * the process. trackName, the native-render flag and the DNS-update flag are set at runtime
 * through setters rather than read from the file.
 */
package org.egret.java.MahjongAndroid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.egret.java.MahjongAndroid.utils.AppUtil;

/**
 * 配置文件
 */
public final class Config {
  private static final String TAG = "Config";

  private Context mContext;
  private Properties mProperties;

  private static Config instance;

  private Config() {
  }

  public static synchronized Config getInstance() {
    if (instance == null) {
      instance = new Config();
    }
    return instance;
  }

  //dns地址列表
  private List<String> configUrlDns;

  //本地游戏id
  private String localGameId;

  //分包标识，bundleid
  private String bundleId;

  //次要的config
  private String configUrlMinor;

  /**
   * Second secondary config URL. Unlike the first one, init does not check it, so it may be empty.
   */
  private String configUrlMinor2;

  //游戏是否已经上线
  private boolean isPublished;

  //当前游戏的版本号
  private String gameVersion;

  //是否去除游戏里面的菜单
  private boolean hideMenu;

  // 预加载游戏所在的目录
  private String preloadPath;

  /**
   * TalkingData settings read from td_tag, td_ga_key and td_ad_key. Each is an empty string when
   * its key is absent.
   */
  private String tdTag;
  private String tdGaKey;
  private String tdAdKey;
  private String adjustAppToken;

  private String buglyAppid;

  // 是否禁用原生渲染
  private boolean disableNativeRender;

  //AIHelp_服务端秘钥
  private String aiHelpAppKey;
  //沟通域名
  private String aiHelpAppDomain;
  //应用ID
  private String aiHelpAppId;
  //签名的sha1
  private String sha1Sign;
  //渠道标记
  private String trackName = "";
  /**
   * 获取dns后是否需要更新
   */
  private boolean shouldUpdateAfterGetDns = false;

  public void init(Context context) {
    this.mContext = context;
    mProperties = new Properties();
    try {
      // Created empty on every init. init adds no entries, so the list is empty right after
      // loading.
      configUrlDns = new ArrayList<>();

      //加载配置文件
      mProperties.load(context.getAssets().open("config.properties"));

      // getProperty uses the default only when the key is missing. A key that is present with an
      // empty value yields an empty string.
      localGameId = mProperties.getProperty("local_game_id", "0");

      bundleId = mProperties.getProperty("bundle", "default");
      if (!"default".equals(bundleId)) {
        // For example, bundle=cn with version name 1.2.0 gives cn_1.2.0, while the literal value
        // default gets no suffix.
        bundleId = bundleId + "_" + AppUtil.getVersionName(mContext);
      }

      //若获取不到config的地址，直接抛出异常，不走下面流程
      String configUrlMinor = mProperties.getProperty("get_config_url_minor", "");
      if (TextUtils.isEmpty(configUrlMinor)) {
        // InvalidParameterException is unchecked and is not an IOException, so it escapes the
        // catch below and reaches the caller of init. localGameId and bundleId, assigned above,
        // keep their new values, while every field after this point stays unset.
        throw new InvalidParameterException("获取次要config的地址失败，请检查配置");
      }
      this.configUrlMinor = configUrlMinor;
      //第二个次要config地址
      this.configUrlMinor2 = mProperties.getProperty("get_config_url_minor2", "");

      //游戏是否已经上线的默认值
      // Only the exact text "1" counts. A missing key defaults to published, but "true" reads as
      // unpublished.
      this.isPublished = mProperties.getProperty("published", "1").equals("1");

      //打包的版本号
      this.gameVersion = mProperties.getProperty("game_version", "");

      //是否隐藏菜单
      // Only "1" hides the menu. A missing key keeps it.
      this.hideMenu = mProperties.getProperty("hide_menu", "0").equals("1");

      //预加载路径，用于存储下载的游戏资源
      this.preloadPath = mContext.getFilesDir().getAbsolutePath() + "/egretGames/";

      //talking data
      this.tdTag = mProperties.getProperty("td_tag", "");
      this.tdGaKey = mProperties.getProperty("td_ga_key", "");
      this.tdAdKey = mProperties.getProperty("td_ad_key", "");

      //bugly appid
      this.buglyAppid = mProperties.getProperty("bugly_appid", "");

      // adjust app token
      this.adjustAppToken = mProperties.getProperty("adjust_app_token", "");

      //AI_help key
      this.aiHelpAppKey = mProperties.getProperty("ai_help_app_key", "");
      this.aiHelpAppDomain = mProperties.getProperty("ai_help_app_domain", "");
      this.aiHelpAppId = mProperties.getProperty("ai_help_app_id", "");

      //签名的sha1
      sha1Sign = mProperties.getProperty("sign", "");

      // Reset on every init, so an earlier setDisableNativeRender call is discarded when init runs
      // again.
      disableNativeRender = false;

    } catch (IOException e) {
      Log.e(TAG, "读取配置文件失败：", e);
      // A read failure is logged, and then the process kills itself.
      android.os.Process.killProcess(android.os.Process.myPid());
    }
  }

  /**
   * Returns the list itself rather than a copy, so a caller that changes it changes the shared
   * list.
   */
  public List<String> getConfigUrlDns() {
    return configUrlDns;
  }

  public String getLocalGameId() {
    return localGameId;
  }

  public String getBundleId() {
    return bundleId;
  }

  public String getConfigUrlMinor() {
    return configUrlMinor;
  }

  public String getConfigUrlMinor2() {
    return configUrlMinor2;
  }

  public boolean isPublished() {
    return this.isPublished;
  }

  public String getGameVersion() {
    return this.gameVersion;
  }

  public boolean isHideMenu() {
    return hideMenu;
  }

  public String getPreloadPath() {
    return preloadPath;
  }

  public String getTdTag() {
    return tdTag;
  }

  public String getTdGaKey() {
    return tdGaKey;
  }

  public String getTdAdKey() {
    return tdAdKey;
  }

  public String getBuglyAppid() {
    return buglyAppid;
  }

  public String getAdjustAppToken() {
    return adjustAppToken;
  }

  public boolean isDisableNativeRender() {
    return disableNativeRender;
  }

  public void setDisableNativeRender(boolean disableNativeRender) {
    this.disableNativeRender = disableNativeRender;
  }

  public String getAiHelpAppKey() {
    return aiHelpAppKey;
  }

  public String getAiHelpAppDomain() {
    return aiHelpAppDomain;
  }

  public String getAiHelpAppId() {
    return aiHelpAppId;
  }

  public String getSha1Sign() {
    return sha1Sign;
  }

  public String getTrackName() {
    return trackName;
  }

  public void setTrackName(String trackName) {
    // Null is stored as an empty string, so getTrackName never returns null.
    this.trackName = trackName == null? "":trackName;
  }

  public boolean isShouldUpdateAfterGetDns() {
    return shouldUpdateAfterGetDns;
  }

  public void setShouldUpdateAfterGetDns(boolean shouldUpdateAfterGetDns) {
    this.shouldUpdateAfterGetDns = shouldUpdateAfterGetDns;
  }
}

/*
 * Tests how App starts under Robolectric. In the main process it reads Config from assets, starts
 * Adjust, Bugly and Facebook, and installs a crash handler that chains to the one it replaced. In
 * any other process it leaves Config unread and the default handler untouched. With lazy loading,
 * App is built only at the first getApplication, so setUp can reset Config and startAsMainProcess
 * can set the pid beforehand. tearDown restores the default handler and kills the helper process.
 */
package org.egret.java.MahjongAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.adjust.sdk.Adjust;
import com.facebook.FacebookSdk;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.egret.java.MahjongAndroid.utils.SPUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppTest {
  /**
   * App and Bugly replace the process-wide default handler, so it is restored after each test.
   */
  private Thread.UncaughtExceptionHandler handlerBefore;
  /**
   * Helper process whose name App reads as its own.
   */
  private Process mainProcess;

  @Before
  public void setUp() throws Exception {
    handlerBefore = Thread.getDefaultUncaughtExceptionHandler();
    // Config is a singleton that outlives each test's App.
    Field instance = Config.class.getDeclaredField("instance");
    instance.setAccessible(true);
    instance.set(null, null);
  }

  @After
  public void tearDown() {
    Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
    if (mainProcess != null) {
      mainProcess.destroy();
    }
  }

  /**
   * Under Robolectric the pid is 0, which has no cmdline: App is given a process named after the
   * package, so that it takes its main-process path.
   */
  private void startAsMainProcess() throws Exception {
    // exec -a sets argv[0] to the package name. cat then waits on stdin, which keeps the process
    // alive until tearDown destroys it.
    mainProcess = new ProcessBuilder("bash", "-c", "exec -a com.luludigo.staa cat").start();
    ShadowProcess.setPid((int) mainProcess.pid());
    // Until exec has replaced bash, cmdline still shows bash, so the loop polls until the package
    // name appears.
    while (!new String(Files.readAllBytes(Paths.get("/proc/" + mainProcess.pid() + "/cmdline")))
        .startsWith("com.luludigo.staa")) {
      Thread.sleep(10);
    }
  }

  /**
   * Reads the flag App sets on a crash; it is 0 when absent.
   */
  private static int logOpen(Context context) {
    return context.getSharedPreferences(SPUtil.SP_NAME, Context.MODE_PRIVATE).getInt(SPUtil.KEY_LOG_OPEN, 0);
  }

  @Test
  public void startInMainProcessReadsConfigAndStartsSdks() throws Exception {
    Throwable[] handedOn = new Throwable[1];
    // The crash is caught here rather than reaching the real default handler. The one-slot array
    // lets the lambda store the throwable.
    Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn[0] = throwable);
    startAsMainProcess();
    // This first getApplication creates App, after the pid has been set.
    App app = (App) RuntimeEnvironment.getApplication();

    assertEquals("1001", Config.getInstance().getLocalGameId());
    assertEquals("adjust_token_placeholder", Adjust.getConfig().getAppToken());
    assertEquals("bugly_appid_placeholder", CrashReport.getAppID());
    assertTrue(FacebookSdk.isInitialized());
    // Bugly wraps the default handler; a crash still reaches App, which hands it on to the
    // handler it replaced, so that the process ends.
    RuntimeException crash = new RuntimeException("crash");
    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
    // The crash must have turned log upload on by storing 1.
    assertEquals(1, logOpen(app));
    assertSame(crash, handedOn[0]);
  }

  @Test
  public void startInOtherProcessLeavesConfigAndCrashHandlerAlone() {
    // App is created without startAsMainProcess here, so it takes the other-process path.
    RuntimeEnvironment.getApplication();

    assertNull(Config.getInstance().getLocalGameId());
    assertSame(handlerBefore, Thread.getDefaultUncaughtExceptionHandler());
    // Adjust still starts, with the token of the unread Config.
    assertNull(Adjust.getConfig().getAppToken());
    assertTrue(FacebookSdk.isInitialized());
  }

  @Test
  public void uncaughtExceptionTurnsLogUploadOn() {
    App app = (App) RuntimeEnvironment.getApplication();

    // Calls App's handler directly, with no handler chain involved.
    app.uncaughtException(Thread.currentThread(), new RuntimeException("crash"));

    assertEquals(1, logOpen(app));
  }

  @Test
  public void backgroundOnceEveryStartedActivityStopsAndAdjustHearsResumeAndPause() {
    RuntimeEnvironment.getApplication();
    // Adjust's counters are static and carry over from earlier tests, so only the increase is
    // checked.
    int resumes = Adjust.getResumeCount();
    int pauses = Adjust.getPauseCount();
    // One activity is started but not yet resumed, so the app is not in the background.
    ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
    assertFalse(App.isAppBackground());

    // Stopping the only started activity moves the app to the background. Its resume and pause
    // each reach Adjust once.
    controller.resume().pause().stop();

    assertTrue(App.isAppBackground());
    assertEquals(resumes + 1, Adjust.getResumeCount());
    assertEquals(pauses + 1, Adjust.getPauseCount());
  }
}

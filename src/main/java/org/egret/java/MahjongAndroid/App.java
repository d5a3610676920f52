/*
 * Sets up process-wide services at startup. In the main process it loads Config and installs
 * itself as the default crash handler. It then starts Adjust, starts Bugly when an app id is
 * configured, counts visible activities while reporting resume and pause to Adjust, and
 * initialises the Facebook SDK. The main process is found by comparing the package name with the
 * name read from /proc, so secondary processes skip Config loading and the crash handler. A crash
 * first turns on the log-upload flag and then goes to the handler that was in place before.
 */
package org.egret.java.MahjongAndroid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.egret.java.MahjongAndroid.utils.AdjustUtil;
import org.egret.java.MahjongAndroid.utils.SPUtil;

public class App extends Application implements Thread.UncaughtExceptionHandler {
  private static final String TAG = "App";

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // MultiDex is installed here, before onCreate, so classes in secondary dex files can be loaded
    // by the rest of startup.
    MultiDex.install(this);
  }

  /**
   * Counts activities that are started but not yet stopped. It reaches zero only when none is on
   * screen, which is what isAppBackground reports.
   */
  private static int mActivityNum = 0;
  private Thread.UncaughtExceptionHandler mDefaultHandler;

  @Override
  public void onCreate() {
    super.onCreate();

    String packageName = getPackageName();
    String processName = getProcessName(android.os.Process.myPid());
    if (packageName != null && packageName.equals(processName)) {
      Config.getInstance().init(this);
      // The previous handler is kept so uncaughtException can pass the crash on after its own
      // logging.
      mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(this);
    }

    // 初始化分析SDK
    AdjustUtil.init(this, Config.getInstance().getAdjustAppToken());

    // 初始化sdk
    initBugly(packageName, processName);

    registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

      }

      @Override
      public void onActivityStarted(Activity activity) {
        ++mActivityNum;
      }

      @Override
      public void onActivityResumed(Activity activity) {
        AdjustUtil.onResume();
      }

      @Override
      public void onActivityPaused(Activity activity) {
        AdjustUtil.onPause();
      }

      @Override
      public void onActivityStopped(Activity activity) {
        --mActivityNum;
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

      }

      @Override
      public void onActivityDestroyed(Activity activity) {

      }
    });

    try {
      FacebookSdk.sdkInitialize(this);
    } catch (Exception e) {
      Log.i(TAG, "Failed to auto initialize the Facebook SDK", e);
    }
  }

  private void initBugly(String packageName, String processName) {
    // Without a configured Bugly app id, crash reporting is not started at all.
    if (TextUtils.isEmpty(Config.getInstance().getBuglyAppid())) {
      return;
    }
    CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
    // Reports are uploaded from the main process only.
    strategy.setUploadProcess(packageName.equals(processName));
    CrashReport.initCrashReport(this, Config.getInstance().getBuglyAppid(), BuildConfig.DEBUG, strategy);
  }

  private static String getProcessName(int pid) {
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
      String processName = reader.readLine();
      if (!TextUtils.isEmpty(processName)) {
        // cmdline ends in NUL padding. trim strips it because it removes every char up to U+0020,
        // which leaves just the process name.
        processName = processName.trim();
      }
      return processName;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (IOException exception) {
        exception.printStackTrace();
      }
    }
    // Any read failure, such as a missing /proc entry, yields null. null never equals the package
    // name, so onCreate treats the process as a secondary one.
    return null;
  }

  public static synchronized boolean isAppBackground() {
    return mActivityNum == 0;
  }

  @Override
  public void uncaughtException(Thread t, Throwable e) {
    // Errors here are ignored so the crash still reaches the handler this one replaced, which
    // ends the process.
    try {
      // 开启日志自动上传开关
      Log.e(TAG, "uncaughtException 设置日志自动上传开关为: 1");
      Log.e(TAG, "", e);
      // Stores 1 as the log-open flag through SPUtil before the previous handler takes over.
      SPUtil.setLogOpen(this, 1);
    } catch (Exception ignore) {
    }
    if (mDefaultHandler != null) {
      mDefaultHandler.uncaughtException(t, e);
    }
  }
}

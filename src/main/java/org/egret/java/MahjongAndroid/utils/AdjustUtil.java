/*
 * Starts the Adjust SDK with the given app token, using the sandbox environment in debug builds
 * and production otherwise, and passes resume and pause events on to it.
 */
package org.egret.java.MahjongAndroid.utils;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

import org.egret.java.MahjongAndroid.BuildConfig;

public final class AdjustUtil {

  public static void init(Context context, String appToken) {
    String environment = BuildConfig.DEBUG ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
    Adjust.onCreate(new AdjustConfig(context, appToken, environment));
  }

  public static void onResume() {
    Adjust.onResume();
  }

  public static void onPause() {
    Adjust.onPause();
  }
}

/*
 * Stores the log auto-upload switch as an int in the private app_config preferences; commit writes
 * it before returning.
 */
package org.egret.java.MahjongAndroid.utils;

import android.content.Context;

public final class SPUtil {
  public static final String SP_NAME = "app_config";
  // 日志自动上传开关
  public static final String KEY_LOG_OPEN = "log_open";

  public static void setLogOpen(Context context, int open) {
    context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_LOG_OPEN, open).commit();
  }
}

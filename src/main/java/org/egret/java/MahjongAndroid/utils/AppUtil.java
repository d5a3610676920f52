package org.egret.java.MahjongAndroid.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtil {

  /**
   * The versionName the package manager reports, or "" when the package can't be found.
   */
  public static String getVersionName(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      return "";
    }
  }
}

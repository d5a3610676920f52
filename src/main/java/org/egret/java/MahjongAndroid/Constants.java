package org.egret.java.MahjongAndroid;

/**
 * 常量
 */
public final class Constants {

  public static final class CONST {
    // Placeholder: the WeChat app id registered for this package goes here.
    public static final String WX_APP_ID = "wx0000000000000000";
  }
}

package org.egret.java.MahjongAndroid;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.luludigo.staa";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "master";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.2.0";
}

/*
 * Stand-in for Adjust's SDK, which no registry serves: only what AdjustUtil calls. It keeps the
 * token it is given and calls no server.
 */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
  public static final String ENVIRONMENT_SANDBOX = "sandbox";
  public static final String ENVIRONMENT_PRODUCTION = "production";

  private final String appToken;

  public AdjustConfig(Context context, String appToken, String environment) {
    this.appToken = appToken;
  }

  public String getAppToken() {
    return appToken;
  }
}

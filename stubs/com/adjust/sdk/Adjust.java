/*
 * Stand-in for Adjust's SDK, which no registry serves: only what AdjustUtil calls. It keeps the
 * config it was started with and counts resumes and pauses; it calls no server.
 */
package com.adjust.sdk;

public final class Adjust {
  private static AdjustConfig config;
  private static int resumeCount;
  private static int pauseCount;

  public static synchronized void onCreate(AdjustConfig adjustConfig) {
    config = adjustConfig;
  }

  public static synchronized void onResume() {
    resumeCount++;
  }

  public static synchronized void onPause() {
    pauseCount++;
  }

  public static synchronized AdjustConfig getConfig() {
    return config;
  }

  public static synchronized int getResumeCount() {
    return resumeCount;
  }

  public static synchronized int getPauseCount() {
    return pauseCount;
  }
}

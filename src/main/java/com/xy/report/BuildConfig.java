package com.xy.report;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}

package com.landedor.ui;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}

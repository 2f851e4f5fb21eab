package com.ning.crazyIQ;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}

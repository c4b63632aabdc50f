/*
 * Holds fixed build constants for a release, non-debug build: application id, an empty flavor, and
 * version code and name.
 */
package com.ixrilio.h5game;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixrilio.h5game";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.1.1";
}

/*
 * Constants for a release, non-debug build: application id, version code 29, and empty flavor and
 * revision strings.
 */
package com.ralsadex.mhs.phone;

public final class AppConfig2 {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralsadex.mhs.phone";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 29;
  public static final String REVISION = "";
}

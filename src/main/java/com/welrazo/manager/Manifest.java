/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.welrazo.manager;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.welrazo.manager.permission.JPUSH_MESSAGE";
  }
}

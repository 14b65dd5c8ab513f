package com.calnorex;

/* Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * Holds the permission name exactly as the manifest declares it.
     */
    public static final String WRITE_MEDIA_STORAGE="android.permission.WRITE_MEDIA_STORAGE";
  }
}

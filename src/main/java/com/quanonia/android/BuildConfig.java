package com.quanonia.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.quanonia.android";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "plain";
    public static final int VERSION_CODE = 1400200061;
    public static final String VERSION_NAME = "37.1.0.6357 play";
}

package com.calnolin.rsvideopoker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.calnolin.rsvideopoker";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "liveAndroid";
    public static final int VERSION_CODE = 92;
    public static final String VERSION_NAME = "5.9.0";
    // Fields from product flavor: liveAndroid
    public static final String FLAVOR_Deployment = "live";
    public static final String FLAVOR_platform = "android";
}

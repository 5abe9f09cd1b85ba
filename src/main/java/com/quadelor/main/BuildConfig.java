package com.quadelor.main;

/**
 * Defines build-time constants for use in the project.
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.quadelor.russia";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "russiaProduction";
	public static final int VERSION_CODE = 20032;
	public static final String VERSION_NAME = "1.3.2";
	public static final boolean TEST_VERSION = false;
	public static final String BUILD_TIME = "09.06.2021";
	public static final String REGION = "ru";
	public static final String FLAVOR_region = "russia";
	public static final String FLAVOR_target = "production";
}

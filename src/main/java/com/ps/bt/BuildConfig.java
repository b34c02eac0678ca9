package com.ps.bt;

/**
 * Build settings of the app (the values a Gradle build would generate). The login client id names
 * no real client; the API key and database URL are left empty.
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.ps.bt";
    public static final String VERSION_NAME = "8.27.0";
    public static final String PUB_ID = "bt";
    public static final String SERVICE_CODE = "bt";
    public static final String MYSPH_CLIENT_ID = "bt-android";
    public static final String IDPF_API_KEY = "";
    public static final String DATABASE_URL = "";

    private BuildConfig() {
    }
}

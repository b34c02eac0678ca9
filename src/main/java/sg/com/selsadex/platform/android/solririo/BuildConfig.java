package sg.com.selsadex.platform.android.solririo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "sg.com.selsadex.platform.android.solririo";
  public static final String BUILD_TYPE = "release";
  public static final String BAAS_BASE_URL_UAT = "https://uat.api.example/";
  public static final String BAAS_BASE_URL_PROD = "https://api.example/";
  public static final String SOLRIRIO_VERSION = "0.0.43";
}

package pl.cytanix.buzzbee;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "pl.cytanix.buzzbee.beta";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "buzzbeeProduction";
  public static final int VERSION_CODE = 2300343;
  public static final String VERSION_NAME = "2.3.9n";
  public static final boolean SHOW_LOGO = true;
  public static final String API_URL = System.getProperty("buzzbee.api.url", "https://api.example/api/v1/");
  public static final String APP = "buzzbee";
  public static final String FLAVOR_app = "buzzbee";
  public static final String FLAVOR_environment = "production";
}

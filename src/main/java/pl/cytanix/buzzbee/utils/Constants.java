/*
 * Shared string constants: asset and storage paths, view tag prefixes, data keys, preference names
 * and credentials. Several tag prefixes are joined with a block id to name one block's view.
 */
package pl.cytanix.buzzbee.utils;

public final class Constants {

    //Paths
    public static final String FONTS_FOLDER = "fonts/";
    /**
     * Relative folder name ending in a slash, so a file name can be appended directly.
     */
    public static final String PHOTOS_TEMP_DIR = "BuzzBeePhotos/";
    public static final String MARKET_URI_BASE = "market://details?id=";

    //Tags
    public static final String TAG_CHECK_BOX = "checkBox";
    public static final String TAG_EDIT_TEXT = "editText";
    public static final String TAG_EDIT_TEXT_NUMBER = "editTextNumber";
    public static final String TAG_CHECK_BOX_IMAGE = "checkBoxImage";
    public static final String TAG_RADIO_GROUP = "radioGroup";
    public static final String TAG_JOB_CONTAINER = "jobContainer";
    public static final String TAG_MAP_CONTAINER = "mapContainer";
    public static final String TAG_IMAGE_BLOCK = "ImageBlock";
    public static final String TAG_PHOTO_BLOCK = "photoBlock";
    public static final String TAG_TIMER_BLOCK = "timerBlock";
    public static final String TAG_WEB_VIEW_BLOCK = "WebViewBlock";
    public static final String TAG_IMAGE = "image";
    public static final String FRAGMENT_JOB_FINISHED = "jobFinished";

    //Keys
    public static final String KEY = "key";
    public static final String MESSAGE = "message";
    public static final String MESSAGES = "messages";
    public static final String IS_LOGGED = "isLogged";
    public static final String PUBLIC_PROFILE = "public_profile";
    public static final String REALIZATIONS = "realizations";
    public static final String DATA = "data";
    public static final String EMAIL = "email";
    public static final String DOER_INFO = "doer_info";
    public static final String BAN_END_DATE = "banEndDate";
    public static final String ERROR = "error";
    public static final String WALLET_OPERATIONS = "walletOperations";

    //Preferences
    public static final String PREFS_PAYPAL_EMAIL = "paypal_email";
    public static final String PREFS_FIRST_RUN_AFTER_REGISTER = "after_register_run";

    //Basic auth credentials
    public static final String BASIC_AUTH_LOGIN = "YOUR_BASIC_AUTH_LOGIN";
    public static final String BASIC_AUTH_PASSWORD = "YOUR_BASIC_AUTH_PASSWORD";

    public static final String SENDER_ID = "YOUR_SENDER_ID";

    public static final String OTHER = "other";
    public static final String EMPTY_STRING = "";
    /**
     * Read once from the JVM system property when the class loads, giving the platform's line
     * break.
     */
    public static final String LINE_SEPERATOR = System.getProperty("line.separator");
    public static final String JOB_ID_EXTRA = "job_extra";
}

/*
 * Application subclass that builds process-wide services once in onCreate and hands them out
 * through static fields. Those services are crash reporting, Joda-Time setup, a Retrofit 1
 * RestAdapter on OkHttp with Gson conversion and a header-adding interceptor, and a default Realm
 * configuration. getInstance and getAppContext return what onCreate stored, so they yield null
 * before it runs. The current user lives in DataProvider: the ban helpers read it, change it and
 * write it back, and the interceptor reads it on every request. Further helpers report device,
 * network and location details as short strings.
 */
package pl.cytanix.buzzbee;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.danlew.android.joda.JodaTimeAndroid;

import pl.cytanix.buzzbee.api.ApiErrorHandler;
import pl.cytanix.buzzbee.api.ApiJsonDeserializer;
import pl.cytanix.buzzbee.api.model.User;
import pl.cytanix.buzzbee.models.Message;
import pl.cytanix.buzzbee.utils.DataProvider;
import pl.cytanix.buzzbee.utils.Utils;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class App extends Application {
    public static final String NAME_CARLSBERG = "carlsberg";
    public static final String NAME_BUZZBEE = "buzzbee";

    public static final String GSM_STRING = "GSM";
    public static final String NET_STRING = "NET";
    public static final String GPS_STRING = "GPS";
    public static final String WIFI_STRING = "WiFi";
    public static final String NONE_STRING = "NONE";

    /**
     * Set in onCreate before Retrofit and Realm are configured, because ApiErrorHandler and the
     * RealmConfiguration builder both receive it.
     */
    private static Context context;
    /**
     * Static, so getMessageList and setMessageList share one list across the process, and
     * setMessageList replaces it for every caller.
     */
    private static List<Message> messageList;
    private static volatile App sInstance;
    /**
     * Built once by retrofitConfiguration; getAdapter returns null if it is called before
     * onCreate.
     */
    private static RestAdapter adapter;

    /**
     * Never set inside this class; stays null until a caller passes an activity to
     * setCurrentActivity.
     */
    private Activity mCurrentActivity = null;

    /**
     * In seconds, applied to both the read and the connect timeout of the OkHttp client.
     */
    public static final int HTTP_TIMEOUT = 180;
    LocationManager locationManager;

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs MultiDex before onCreate, so classes in secondary dex files can load.
        MultiDex.install(this);
    }

    public static synchronized App getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return App.context;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        initCrashlytics();
        JodaTimeAndroid.init(this);

        // The instance and context are stored before the configuration calls below, which read the
        // static context.
        sInstance = this;
        context = this.getApplicationContext();
        messageList = new ArrayList<Message>();
        DataProvider.getInstance(this);
        retrofitConfiguration();
        realmConfiguration();
    }

    private void initCrashlytics(){
        final CrashlyticsCore crashlyticsCore = new CrashlyticsCore.Builder()
                .disabled(BuildConfig.DEBUG)
                .build();

        final Crashlytics crashlytics = new Crashlytics.Builder()
                .core(crashlyticsCore)
                .build();

        Fabric.with(this, crashlytics);
    }

    public User getCurrentUser() {
        return DataProvider.getInstance().getUser();
    }

    public void setUser(User user) {
        DataProvider.getInstance().setUser(user, true, false);
    }

    /**
     * Any NullPointerException raised while fetching the user counts as no user, so the request
     * interceptor can call this on every request.
     */
    public boolean isUserNotNull() {
        boolean isNotNull;

        try {
            isNotNull = (DataProvider.getInstance().getUser() != null);
        } catch (NullPointerException e) {
            isNotNull = false;
        }
        return isNotNull;
    }

    public void unsetUser() {
        DataProvider.getInstance().setUser(null, false);
    }

    public List<Message> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<Message> messageList) {
        App.messageList = messageList;
    }

    public void addDummyMessage() {
        Message msg = new Message();
        msg.setStatus(Message.Status.NEW);
        // Index 0 puts the placeholder at the head of the list; the list exists only once onCreate
        // has run.
        messageList.add(0, msg);
    }

    public void banUser() {
        // Precondition: a current user exists. The user is read, edited and saved back through
        // setUser.
        User u = getCurrentUser();
        u.setBanned(true);
        setUser(u);
    }

    public void unbanUser() {
        User u = getCurrentUser();
        u.setBanned(false);
        // Clearing the end timestamp undoes the value that banUser(String) stores.
        u.setBanEndTimestamp("");
        setUser(u);
    }

    public RestAdapter getAdapter() {
        return adapter;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.mCurrentActivity = currentActivity;
    }

    /**
     * The result arrives asynchronously through the listener once Firebase returns the instance
     * ID; the listener is not called if that task fails.
     */
    public void getDeviceID(DeviceUdidListener deviceUdidListener) {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(instanceIdResult -> {
                    String deviceUid;
                    // From Android 10 (Q) on, only ANDROID_ID is used; earlier versions prefer the
                    // telephony device ID and fall back to ANDROID_ID when it is null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Concatenating with a string turns a null result into the text null, so
                        // hashCode below always has a String to work on.
                        deviceUid = Settings.Secure.getString(getContentResolver(),
                                Settings.Secure.ANDROID_ID) + "";
                    } else {
                        final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
                        final String tmDevice, androidId;
                        tmDevice = tm.getDeviceId();
                        if (tmDevice != null) {
                            deviceUid = tmDevice;
                        } else {
                            androidId = "" + Settings.Secure.getString(getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                            deviceUid = androidId;
                        }
                    }
                    // Device id hash in the low bits, instance token hash shifted into the high bits
                    UUID deviceUuid = new UUID(deviceUid.hashCode(), ((long) instanceIdResult.getToken().hashCode() << 32));

                    deviceUdidListener.onDeviceUdidGenerated(deviceUuid.toString());
                });
    }


    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the brand: manufacturer Maker with model Maker Z1 gives Maker Z1, and
        // model Z1 gives Maker Z1. The prefix check is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    public String getTransmissionType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // Returns NONE when no network is active or connecting. Otherwise it returns GSM only when
        // the active network has the mobile type and is connected or connecting, and WiFi for
        // every other active type.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            android.net.NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (mobile != null && netInfo.getType() == mobile.getType()) {
                NetworkInfo.State state = connectivityManager.getActiveNetworkInfo().getState();
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    return GSM_STRING;
                }
            }
            return WIFI_STRING;
        }
        return NONE_STRING;
    }

    public String getLocationType() {
        return getLastBestLocation();
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Same as banUser() but also stores when the ban ends, which unbanUser later clears.
     */
    public void banUser(String banEndTimestamp) {
        User u = getCurrentUser();
        u.setBanned(true);
        u.setBanEndTimestamp(banEndTimestamp);
        setUser(u);
    }

    private void retrofitConfiguration() {

        // Every request goes to BuildConfig.API_URL through the OkHttp client, gets headers from
        // the interceptor, is parsed by Gson and has its errors handled by ApiErrorHandler.
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setLogLevel(getLogLevel())
                .setLog(BuildConfig.DEBUG ? new AndroidLog("Retrofit") : RestAdapter.Log.NONE)
                .setEndpoint(BuildConfig.API_URL)
                .setClient(getOkHttpClient())
                .setErrorHandler(new ApiErrorHandler(context))
                .setRequestInterceptor(getRequestInterceptor())
                .setConverter(getGsonConverter());

        adapter = builder.build();
    }

    @NonNull
    private RestAdapter.LogLevel getLogLevel() {
        // Always FULL: only then does Retrofit 1 hand listeners the body as the TypedByteArray they cast it to.
        // Release builds still print nothing, through Log.NONE above.
        return RestAdapter.LogLevel.FULL;
    }

    @NonNull
    private OkClient getOkHttpClient() {
        final OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(HTTP_TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(HTTP_TIMEOUT, TimeUnit.SECONDS);

        return new OkClient(okHttpClient);
    }

    @NonNull
    private RequestInterceptor getRequestInterceptor() {
        // Runs for each request, so the headers follow the user as they log in or out. The doer
        // email and token are added only while a user is present.
        return request -> {
            String authorizationValue = Utils.encodeCredentialsForBasicAuthorization();
            request.addHeader("Authorization", authorizationValue);
            request.addHeader("Accept", "application/json");

            if (isUserNotNull()) {
                request.addHeader("X-Doer-Email", getCurrentUser().getEmail());
                request.addHeader("X-Doer-Token", getCurrentUser().getAuth_token());
            }
        };
    }

    private GsonConverter getGsonConverter() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(User.class, new ApiJsonDeserializer<>())
                .create();
        return new GsonConverter(gson);
    }

    private void realmConfiguration() {
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder(context)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);
    }

    /**
     * Picks the provider with the newer last-known fix; a missing fix counts as time 0. GPS wins
     * only when strictly newer: GPS at 5000 ms and network at 3000 ms gives 2000 > 0, so GPS. No
     * fix from either gives 0, so NET.
     */
    private String getLastBestLocation() {
        long GPSLocationTime = 0;

        // Reassigns the locationManager field on each call.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if (locationGPS != null) {
            GPSLocationTime = locationGPS.getTime();
        }

        long NetLocationTime = 0;

        if (null != locationNet) {
            NetLocationTime = locationNet.getTime();
        }

        return 0 < GPSLocationTime - NetLocationTime ? GPS_STRING : NET_STRING;
    }
}

/*
 * Holds server-provided app settings as one shared instance that is saved to and loaded from a
 * private file with Java serialization. getInstance loads the stored copy on first use, or
 * defaults if that fails, and update requests fresh constants from the API. The nested listener
 * copies recognized fields onto the instance, saves it and notifies observers; a failed request
 * also saves and notifies. The transient observer list must be recreated by init after
 * construction or deserialization.
 */
package pl.cytanix.buzzbee.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.api.ApiClient;
import pl.cytanix.buzzbee.api.abstr.ApiCallback;
import pl.cytanix.buzzbee.api.abstr.ApiListener;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Observable's observer methods are overridden to use the local list; the constants response is
 * handled by AppPresetsApiListener.
 */
public class AppPresets extends Observable implements Serializable, ApiListener {
    public double minimalPayout;
    public int maxPhotoWidth, maxPhotoHeight;

    /**
     * Code-to-name tables; each is replaced whole when its key arrives in a constants response.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, String> doerSexNames = new HashMap<>(),
                                    doerOccupationNames = new HashMap<>(),
                                    doerRegionNames = new HashMap<>(),
                                    doerCitySizeNames = new HashMap<>();

    /**
     * Defaults stay until a constants response supplies these keys.
     */
    public int jobsRefreshRate = DEFAULT_JOB_REFRESH_RATE;
    public float metersDifferenceToRefreshJobs = DEFAULT_METERS_DIFFERENCE_TO_REFRESH_JOBS;

    private static transient AppPresets sInstance;

    /**
     * Transient, so it is null after readObject until init runs.
     */
    private transient List<Observer> observers;

    private static String TAG = "* AppPresets";

    private static final int DEFAULT_JOB_REFRESH_RATE = 600;
    private static final float DEFAULT_METERS_DIFFERENCE_TO_REFRESH_JOBS = 3000;

    private AppPresets() {
        init();
    }

    public static AppPresets getInstance() {
        if (sInstance == null) {
            // Only the first call reads the file; later calls return the cached instance.
            sInstance = readStoredData(App.getInstance());
        }
        return sInstance;
    }

    public static AppPresets readStoredData(Context c) {
        Log.i(TAG, "Reading presets...");
        AppPresets presets;
        try {
            File file = new File(c.getDir("data", Context.MODE_PRIVATE), "presets");
            try (FileInputStream fStream = new FileInputStream(file);
                 ObjectInputStream iStream = new ObjectInputStream(fStream)) {
                presets = (AppPresets) iStream.readObject();
                // observers are transient and must be recreated after deserialization
                presets.init();
            }
            Log.i(TAG, "Presets read. " + presets.toString());
        } catch (Exception e) {
            Log.e(TAG, "readStoredData: ", e);
            // Any failure, such as a missing file or a stored object of another class, yields a
            // fresh instance with defaults and empty maps.
            presets = new AppPresets();
        }
        return presets;
    }

    public void init() {
        // CopyOnWriteArrayList iterates a snapshot, so observers may add or remove themselves
        // during notifyObservers.
        observers = new CopyOnWriteArrayList<>();
    }

    public void storePresets() {
        Log.i(TAG, "Storing presets...");
        File file = new File(App.getInstance().getDir("data", Context.MODE_PRIVATE), "presets");

        try {
            // Writes all non-transient instance fields; an IOException is only printed, so callers
            // cannot tell the save failed.
            ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file));
            outputStream.writeObject(this);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isUpdateNeeded() {
        // Always true, so updateIfNeeded always requests new constants.
        return true;
    }

    public boolean updateIfNeeded() {
        if (isUpdateNeeded()) {
            // Observers are notified later, when the asynchronous response or failure arrives.
            update();
            return true;
        } else {
            notifyObservers();
            return false;
        }
    }

    public void update() {
        Log.i(TAG, "getting constants...");
        ApiClient ac = new ApiClient();
        ac.getApiService().getConstants(new ApiCallback<>(new AppPresetsApiListener(this)));
    }

    public void notifyObservers() {
        Log.i(TAG, "Notifying observers...");
        // Null entries are logged and skipped; each observer gets this instance and a null
        // argument.
        for (Observer o: observers) {
            if (o == null) {
                Log.e(TAG, "Observer is null!");
                continue;
            }
            o.update(this, null);
        }
    }

    public void addObserver(Observer o) {
        observers.add(o);
    }

    public void deleteObserver(Observer o) {
        observers.remove(o);
    }

    @Override
    public String toString() {
        // Uses the default locale, so the decimal separator follows device settings.
        return String.format(Locale.getDefault(), "AppPresets{ minimalPayout: %f, doerSexNames: [%d] }",
                minimalPayout, doerSexNames.size());
    }

    @Override
    public void onSuccess(Object o, Response response) {

    }

    @Override
    public void onFailure(RetrofitError error) {
        Log.e(TAG, "Fail");
    }

    @Override
    public void onFinish() {

    }

    class AppPresetsApiListener implements ApiListener {
        /**
         * Set by update to the enclosing instance, so values land on the same object whose
         * observers are notified.
         */
        AppPresets ap;

        AppPresetsApiListener(AppPresets ap) {
            this.ap = ap;
        }

        @Override
        public void onSuccess(Object o, Response response) {
            Log.d(TAG, "Response retrieved");

            // Assumes a TypedByteArray body, decoded with the platform default charset.
            String json = new String(((TypedByteArray) response.getBody()).getBytes());
            JsonParser jsonParser = new JsonParser();
            JsonElement jsonElement = jsonParser.parse(json);
            JsonElement d = jsonElement.getAsJsonObject().get(Constants.DATA);
            // The DATA member is reparsed as an object; a missing member or non-object value
            // throws here.
            JsonObject constantsJson = (JsonObject) jsonParser.parse(d.toString());

            // Unlisted keys are ignored and absent ones keep their previous values; a DATA object
            // holding only minimalPayout 12.5 and jobsRefreshRate 300 changes just those two
            // fields.
            for (Map.Entry<String,JsonElement> entry : constantsJson.entrySet()) {
                if (entry.getKey().equals("minimalPayout")) {
                    ap.minimalPayout = entry.getValue().getAsDouble();
                    continue;
                }
                if (entry.getKey().equals("maxPhotoWidth")) {
                    ap.maxPhotoWidth = entry.getValue().getAsInt();
                    continue;
                }
                if (entry.getKey().equals("maxPhotoHeight")) {
                    ap.maxPhotoHeight = entry.getValue().getAsInt();
                    continue;
                }
                if (entry.getKey().equals("doerSexNames")) {
                    // Gson turns the JSON object's string keys into Integer, so key "2" becomes
                    // map key 2.
                    ap.doerSexNames = new Gson().fromJson(entry.getValue(), new TypeToken<Map<Integer, String>>(){}.getType());
                    continue;
                }
                if (entry.getKey().equals("doerCitySizeNames")) {
                    ap.doerCitySizeNames = new Gson().fromJson(entry.getValue(), new TypeToken<Map<Integer, String>>(){}.getType());
                    continue;
                }
                if (entry.getKey().equals("doerRegionNames")) {
                    ap.doerRegionNames = new Gson().fromJson(entry.getValue(), new TypeToken<Map<Integer, String>>(){}.getType());
                    continue;
                }
                if (entry.getKey().equals("doerOccupationNames")) {
                    ap.doerOccupationNames = new Gson().fromJson(entry.getValue(), new TypeToken<Map<Integer, String>>(){}.getType());
                    continue;
                }
                if (entry.getKey().equals("jobsRefreshRate")) {
                    ap.jobsRefreshRate = entry.getValue().getAsInt();
                    continue;
                }
                if (entry.getKey().equals("metersDifferenceToRefreshJobs")) {
                    ap.metersDifferenceToRefreshJobs = entry.getValue().getAsInt();
                }
            }

            // Saving first means the file already holds the new values when observers run.
            ap.storePresets();
            notifyObservers();
        }

        @Override
        public void onFailure(RetrofitError error) {
            Log.w(TAG, "Could not get app presets");

            // Saves and notifies even on failure, so observers proceed with the values already
            // held.
            ap.storePresets();
            notifyObservers();
        }

        @Override
        public void onFinish() {

        }
    }
}

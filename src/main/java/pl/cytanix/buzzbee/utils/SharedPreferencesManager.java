/*
 * Wraps one private SharedPreferences file in a lazily created single instance with typed getters
 * and setters. It covers login state, the user as Gson JSON, notification mute settings, a
 * first-run flag, a registration id and version, and cached realizations and wallet operations
 * stored as string sets. Each setter opens a fresh editor and writes at once. Getters return fixed
 * defaults such as false, 0, an empty string or an empty set when a key is missing.
 */
package pl.cytanix.buzzbee.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.api.model.Realization;
import pl.cytanix.buzzbee.api.model.User;
import pl.cytanix.buzzbee.api.model.WalletOperation;

public class SharedPreferencesManager {

    private static final String USER_JSON = "user_object";
    public static final String IS_LOGGED = "isLogged";
    private static final String NOTIF_TURN_OFF_TIME = "notif_turn_off_time";
    private static final String NOTIF_TURN_OFF_INDEFINETLY = "notif_mute_indefinetly";
    private static final String PREFS_FIRST_RUN_AFTER_REGISTER = "after_register_run";
    private static SharedPreferencesManager instance;
    private static final String SHARED_PREFS_NAME = "buzzbee_sharedPrefs";
    private SharedPreferences sharedPrefs;
    private static final String GCM_ID = "gcm_registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Opens the file named by SHARED_PREFS_NAME in private mode, once, on the first getInstance
     * call.
     */
    private SharedPreferencesManager() {
        sharedPrefs = App.getInstance().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesManager getInstance() {
        if (instance == null)
            instance = new SharedPreferencesManager();
        return instance;
    }

    private SharedPreferences.Editor getSharedPrefEditor() {
        return sharedPrefs.edit();
    }

    /**
     * Setting a timed mute also clears the indefinite flag, so the timed value is the one
     * shouldShowNotification acts on. This takes two separate editor writes.
     */
    public void saveNotificationMuteTime(long notifTurnOffTime) {
        getSharedPrefEditor().putLong(NOTIF_TURN_OFF_TIME, notifTurnOffTime).apply();
        setNotificationMuteIndefinetly(false);
    }

    public long getNotificationMuteTime() {
        return sharedPrefs.getLong(NOTIF_TURN_OFF_TIME, 0);
    }

    /**
     * Turning this on does not clear a stored mute time; this flag is checked first when deciding.
     */
    public void setNotificationMuteIndefinetly(boolean muteIndefinetly) {
        getSharedPrefEditor().putBoolean(NOTIF_TURN_OFF_INDEFINETLY, muteIndefinetly).apply();
    }

    public boolean areNotificationsMutedIndefinetly() {
        return sharedPrefs.getBoolean(NOTIF_TURN_OFF_INDEFINETLY, false);
    }

    public String getGCMId() {
        return sharedPrefs.getString(GCM_ID, "");
    }

    /**
     * Returns Integer.MIN_VALUE when no version has been stored.
     */
    public int getGcmRegisteredVersion() {
        return sharedPrefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
    }


    public String getUserJson() {
        return sharedPrefs.getString(USER_JSON, "");
    }

    public void saveUserJson(User user) {
        getSharedPrefEditor().putString(USER_JSON, new Gson().toJson(user)).apply();
    }

    public void deleteUserJson() {
        getSharedPrefEditor().remove(USER_JSON).apply();
    }

    /**
     * Returns an empty set when nothing was saved; otherwise the entries are the serialized
     * strings written by saveRealizations.
     */
    public Set<String> getRealizationsStringSet() {
        return sharedPrefs.getStringSet(Constants.REALIZATIONS, new HashSet<String>());
    }

    public void saveRealizations(List<Realization> realizations) {
        Set<String> set = createHashSetFromList(realizations);
        getSharedPrefEditor().putStringSet(Constants.REALIZATIONS, set).apply();
    }

    public Set<String> getWalletOperationsStringSet() {
        return sharedPrefs.getStringSet(Constants.WALLET_OPERATIONS, new HashSet<String>());
    }

    public void saveWalletOperations(List<WalletOperation> walletOperationList) {
        Set<String> set = createHashSetFromList(walletOperationList);
        // Uses commit, which writes synchronously and blocks until done, unlike the apply used by
        // the other setters.
        getSharedPrefEditor().putStringSet(Constants.WALLET_OPERATIONS, set).commit();
    }

    /**
     * Serializes each item with Utils.serializeObject into a HashSet, so the list order is lost
     * and items that serialize to the same string collapse into one. An item whose serialization
     * throws IOException is logged and left out, so the set can be smaller than the list.
     */
    @NonNull
    private Set<String> createHashSetFromList(List<? extends Serializable> list) {
        Set<String> set = new HashSet<>();
        for (Serializable realization : list) {
            try {
                set.add(Utils.serializeObject(realization));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return set;
    }

    public boolean isFirstRunAfterRegister() {
        return sharedPrefs.getBoolean(PREFS_FIRST_RUN_AFTER_REGISTER, false);
    }

    public void setFirstRun(boolean isFirstRun) {
        getSharedPrefEditor().putBoolean(PREFS_FIRST_RUN_AFTER_REGISTER, isFirstRun).apply();
    }

    /**
     * Removes every key in this file, including login state, the stored user and the mute
     * settings.
     */
    public void clearSharedPreferences() {
        getSharedPrefEditor().clear().apply();
    }

    public boolean isLogged() {
        return sharedPrefs.getBoolean(IS_LOGGED, false);
    }

    public void setIsLogged(boolean isLogged){
        getSharedPrefEditor().putBoolean(IS_LOGGED, isLogged).apply();
    }


}

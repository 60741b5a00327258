/*
 * Caches the signed-in user, realizations and wallet operations in memory, stores them through
 * SharedPreferencesManager and refreshes them from the API through ApiClient. The list getters
 * return the live cached list. They first fill it from storage when it is empty, then start an
 * asynchronous fetch if a network is available. The private listener classes parse each fetched
 * body, replace the list contents in place, save them and notify that list's observers. Successful
 * fetches and job submissions also pass their response to handleResponseAdditionalInfo, which
 * merges a fresh user snapshot into the cached user. Observers are kept in four separate lists,
 * not in the inherited Observable state, and each list gets its own message string.
 */
package pl.cytanix.buzzbee.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import pl.cytanix.buzzbee.App;
import pl.cytanix.buzzbee.api.ApiClient;
import pl.cytanix.buzzbee.api.abstr.ApiCallback;
import pl.cytanix.buzzbee.api.abstr.ApiListener;
import pl.cytanix.buzzbee.api.model.Realization;
import pl.cytanix.buzzbee.api.model.User;
import pl.cytanix.buzzbee.api.model.WalletOperation;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class DataProvider extends Observable implements ApiListener {
    private static String TAG = DataProvider.class.getSimpleName();
    protected static DataProvider instance;

    protected App app;
    /**
     * Null until setUser runs or getUser loads the stored copy, so reads should go through
     * getUser.
     */
    protected User user;

    // realisations
    private ArrayList<Realization> realizations = new ArrayList<>();
    /**
     * ArrayList allows the same observer to be added twice, so it is then notified twice; null
     * entries are skipped when notifying, and remove drops only the first match.
     */
    private ArrayList<Observer> realizationsObservers = new ArrayList<>();

    // wallet operations
    private ArrayList<WalletOperation> walletOperations = new ArrayList<>();
    private ArrayList<Observer> walletOperationsObservers = new ArrayList<>();

    // user
    private ArrayList<Observer> userSaveObservers = new ArrayList<>();
    /**
     * userObservers get "user" after updateUser merges changes, while userSaveObservers get
     * "userSaved" or "userSaveFailed" after a remote save.
     */
    private ArrayList<Observer> userObservers = new ArrayList<>();

    private DataProvider(App app) {
        this.app = app;
    }

    /**
     * Only the first call constructs the provider, so the App passed to any later call is ignored.
     */
    public static DataProvider getInstance(App app) {
        if (instance == null) {
            instance = new DataProvider(app);
        }
        return instance;
    }

    /**
     * Returns null until getInstance(App) has run once; JobSubmitCallback calls
     * handleResponseAdditionalInfo on this result.
     */
    public static DataProvider getInstance() {
        return instance;
    }

    private Context getCurrentContext() {
        // Network checks use the foreground activity when there is one and fall back to the
        // application context otherwise.
        return app.getCurrentActivity() != null ? app.getCurrentActivity() : app;
    }

    /**
     * The body must be a TypedByteArray holding a JSON object; only a DOER_INFO entry is used,
     * parsed as a User and merged through updateUser, so responses without that key leave the
     * cached user as it was.
     */
    public void handleResponseAdditionalInfo(Response response) {
        String json = new String(((TypedByteArray) response.getBody()).getBytes());
        JsonElement element = new JsonParser().parse(json);
        if (element.getAsJsonObject().has(Constants.DOER_INFO)) {
            User upToDateUser = Utils.gson().fromJson(element.getAsJsonObject().get(Constants.DOER_INFO), new TypeToken<User>() {
            }.getType());
            if (upToDateUser != null) {
                updateUser(upToDateUser);
            }
        }
    }

    /**
     * Copies each non-null field of the snapshot onto the cached user and keeps fields the
     * snapshot leaves null; nothing happens if either user is null.
     */
    public void updateUser(User upToDateUser) {
        boolean userChanged = false;
        if (upToDateUser == null || user == null) {
            return;
        }

        if (upToDateUser.getPoints() != null) {
            user.setPoints(upToDateUser.getPoints());
            userChanged = true;
        }
        if (upToDateUser.getRanking() != null) {
            user.setRanking(upToDateUser.getRanking());
            userChanged = true;
        }
        if (upToDateUser.getBalance() != null) {
            user.setBalance(upToDateUser.getBalance());
            userChanged = true;
        }
        if (upToDateUser.getBanned() != null) {
            user.setBanned(upToDateUser.getBanned());
            userChanged = true;
        }
        if (upToDateUser.getStatusNote() != null) {
            user.setStatusNote(upToDateUser.getStatusNote());
            userChanged = true;
        }
        // Status note is copied even when null, so it is cleared whenever the snapshot lacks it,
        // and userChanged is therefore true on every call that passes the null check.
        if (upToDateUser.getStatusNote() == null) {
            user.setStatusNote(null);
            userChanged = true;
        }
        if (upToDateUser.getGrade() != null) {
            user.setGrade(upToDateUser.getGrade());
            userChanged = true;
        }
        if (upToDateUser.getModifiers() != null) {
            user.setModifiers(upToDateUser.getModifiers());
            userChanged = true;
        }
        if (upToDateUser.getRank_points() != null) {
            user.setRank_points(upToDateUser.getRank_points());
            userChanged = true;
        }
        if (upToDateUser.getReservation_allowed() != null) {
            user.setReservation_allowed(upToDateUser.getReservation_allowed());
            userChanged = true;
        }


        if (userChanged) {
            saveUserInLocal();
            onUserChanged("user");
        }
    }

    /**
     * The stored copy is loaded only on first access; the result can still be null when nothing
     * parses from storage.
     */
    public User getUser() {
        if (user == null) {
            loadUserFromLocal();
        }
        return user;
    }

    /**
     * One flag drives both the local and the remote save.
     */
    public void setUser(User u, boolean save) {
        setUser(u, save, save);
    }

    /**
     * The field is replaced before either save, so both use the new value; a remote save reads u's
     * profile info and so needs a non-null user, while a local save with null deletes the stored
     * JSON.
     */
    public void setUser(User u, boolean saveLocally, boolean saveRemote) {
        user = u;
        if (saveLocally) {
            saveUserInLocal();
        }
        if (saveRemote) {
            saveUserInNet();
        }
    }

    private void loadUserFromLocal() {
        try {
            // A parse error is logged and leaves user unchanged.
            user = new Gson().fromJson(SharedPreferencesManager.getInstance().getUserJson(), User.class);
        } catch (JsonParseException e) {
            Log.e(TAG, e.getMessage());
        }
    }


    private void saveUserInLocal() {
        if (user == null) {
            SharedPreferencesManager.getInstance().deleteUserJson();
        } else {
            SharedPreferencesManager.getInstance().saveUserJson(user);
        }
    }


    /**
     * Returns at once; the outcome reaches userSaveObservers later through UserSaveApiListener.
     */
    private void saveUserInNet() {
        ApiClient client = new ApiClient();
        client.getApiService().saveUser(user.getProfileInfo(), new ApiCallback<>(new UserSaveApiListener(this)));
    }

    public void addUserObserver(Observer ob) {
        userObservers.add(ob);
    }

    public void removeUserObserver(Observer ob) {
        userObservers.remove(ob);

    }

    public void addUserSaveObserver(Observer ob) {
        userSaveObservers.add(ob);
    }

    public void removeUserSaveObserver(Observer ob) {
        userSaveObservers.remove(ob);
    }

    private void onUserSavedInNet(String msg) {
        // Iterates the live list, so an observer that adds or removes itself from inside update
        // makes the for-each loop throw ConcurrentModificationException.
        for (Observer o : userSaveObservers) {
            if (o != null) {
                o.update(this, msg);
            }
        }
    }

    public void onUserChanged(String msg) {
        for (Observer o : userObservers) {
            if (o != null) {
                o.update(this, msg);
            }
        }
    }

    @Override
    public void onSuccess(Object o, Response response) {

    }

    @Override
    public void onFailure(RetrofitError error) {

    }

    @Override
    public void onFinish() {

    }


    /// realizations

    public ArrayList<Realization> getRealizations() {
        // Storage is read only when the cache is empty, so entries already in memory are not
        // replaced by stored ones.
        if (realizations.isEmpty()) {
            loadRealizationsFromLocal();

        }
        // The fetch is asynchronous: the list returned now holds cached data, and a successful
        // fetch later refills this same object and notifies realization observers.
        if (Utils.isNetworkEnabled(getCurrentContext()))
            loadRealizationsFromNet();

        return realizations;
    }

    protected void loadRealizationsFromLocal() {
        Set<String> set = SharedPreferencesManager.getInstance().getRealizationsStringSet();
        // Clears first so the list holds only stored entries; entries that fail to unserialize are
        // logged and skipped, null results are dropped, and the order follows the set's iteration.
        realizations.clear();
        for (String s : set) {
            try {
                Realization r = Realization.unserialize(s);
                if (r != null)
                    realizations.add(r);
            } catch (IOException | ClassNotFoundException e) {
                Log.e(TAG, "loadRealizationsFromLocal: ", e);
            }
        }
    }

    private void loadRealizationsFromNet() {
        ApiClient client = new ApiClient();
        client.getApiService().getRealizations(new ApiCallback<>(new RealizationsApiListener()));
    }

    private void saveRealizationsInLocal() {
        SharedPreferencesManager.getInstance().saveRealizations(realizations);
    }

    private void asyncRealizationsRetrieved(List<Realization> rList) {
        // Replaces the contents, not the list object, so references already returned by
        // getRealizations show the new data.
        realizations.clear();
        realizations.addAll(rList);
        saveRealizationsInLocal();
        onRealizationsChange();
    }

    public void addRealizationsObserver(Observer ob) {
        realizationsObservers.add(ob);
    }

    public void removeRealizationsObserver(Observer ob) {
        realizationsObservers.remove(ob);
    }

    private void onRealizationsChange() {
        for (Observer o : realizationsObservers) {
            if (o != null) {
                // Every realization observer gets Constants.REALIZATIONS as its message.
                o.update(this, Constants.REALIZATIONS);
            }
        }
    }

    ///wallet operations

    public ArrayList<WalletOperation> getWalletOperations() {
        // Same steps as getRealizations: storage fills only an empty cache, then a network refresh
        // runs in the background.
        if (walletOperations.isEmpty()) {
            loadWalletOperationsFromLocal();
        }
        if (Utils.isNetworkEnabled(getCurrentContext()))
            loadWalletOperationsFromNet();
        return walletOperations;
    }

    private void loadWalletOperationsFromLocal() {
        Set<String> set = SharedPreferencesManager.getInstance().getWalletOperationsStringSet();
        // Clears first so the list holds only stored entries; entries that fail to unserialize are
        // logged and skipped, null results are dropped, and the order follows the set's iteration.
        walletOperations.clear();
        for (String s : set) {
            try {
                WalletOperation r = WalletOperation.unserialize(s);
                if (r != null)
                    walletOperations.add(r);
            } catch (IOException | ClassNotFoundException e) {
                Log.e(TAG, "loadWalletOperationsFromLocal: ", e);
            }
        }
    }

    private void loadWalletOperationsFromNet() {
        ApiClient client = new ApiClient();
        client.getApiService().getWalletOperations(new ApiCallback<>(new WalletOperationsApiListener()));
    }

    private void saveWalletOperationsInLocal() {
        SharedPreferencesManager.getInstance().saveWalletOperations(walletOperations);
    }

    /**
     * Public, so a list can be pushed in directly; it replaces the contents, saves them and
     * notifies wallet observers, in that order.
     */
    public void asyncWalletOperationsRetrieved(List<WalletOperation> rList) {
        walletOperations.clear();
        walletOperations.addAll(rList);
        saveWalletOperationsInLocal();
        onWalletOperationsChange();
    }

    public void addWalletOperationsObserver(Observer ob) {
        walletOperationsObservers.add(ob);
    }

    public void removeWalletOperationsObserver(Observer ob) {
        walletOperationsObservers.remove(ob);
    }

    public void onWalletOperationsChange() {
        for (Observer o : walletOperationsObservers) {
            if (o != null) {
                o.update(this, Constants.WALLET_OPERATIONS);
            }
        }
    }

    private class RealizationsApiListener implements ApiListener {

        RealizationsApiListener() {

        }

        @Override
        public void onSuccess(Object o, Response response) {
            // Reads the raw response body rather than the converted object o, and takes the array
            // stored under the REALIZATIONS key.
            String json = new String(((TypedByteArray) response.getBody()).getBytes());
            JsonElement element = new JsonParser().parse(json);

            JsonElement rArray = element.getAsJsonObject().get(Constants.REALIZATIONS);
            List<Realization> rList = Utils.gson().fromJson(rArray, new TypeToken<List<Realization>>() {
            }.getType());
            // The list is replaced and its observers notified before the user merge, so
            // realization observers hear of the change before user observers.
            asyncRealizationsRetrieved(rList);
            handleResponseAdditionalInfo(response);
        }


        @Override
        public void onFailure(RetrofitError error) {

        }

        @Override
        public void onFinish() {

        }
    }

    private class WalletOperationsApiListener implements ApiListener {

        WalletOperationsApiListener() {
        }

        @Override
        public void onSuccess(Object o, Response response) {
            String json = new String(((TypedByteArray) response.getBody()).getBytes());
            JsonElement element = new JsonParser().parse(json);

            // Reads the raw body again and takes the array under the WALLET_OPERATIONS key; the
            // user merge runs after wallet observers are notified.
            JsonElement rArray = element.getAsJsonObject().get(Constants.WALLET_OPERATIONS);
            List<WalletOperation> rList = Utils.gson().fromJson(rArray, new TypeToken<List<WalletOperation>>() {
            }.getType());
            asyncWalletOperationsRetrieved(rList);
            handleResponseAdditionalInfo(response);
        }


        @Override
        public void onFailure(RetrofitError error) {

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Turns the result of saveUserInNet into a message for userSaveObservers; onFinish does
     * nothing.
     */
    private class UserSaveApiListener implements ApiListener {
        DataProvider dataProvider;

        UserSaveApiListener(DataProvider dp) {
            dataProvider = dp;
        }

        @Override
        public void onSuccess(Object o, Response response) {
            Log.i(TAG, "user save");
            dataProvider.onUserSavedInNet("userSaved");
        }

        @Override
        public void onFailure(RetrofitError error) {
            dataProvider.onUserSavedInNet("userSaveFailed");
        }

        @Override
        public void onFinish() {

        }
    }
}

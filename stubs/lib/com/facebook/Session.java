// Stand-in for the Facebook SDK 3 session (a sign-in service that can't be had here). Opening it
// signs in the account given by the system properties facebook.user.id, facebook.user.email and
// facebook.user.name; without an id the login fails and the session closes.
package com.facebook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    // Callbacks of resumed UiLifecycleHelpers; they follow whichever session is active.
    static final List<StatusCallback> helperCallbacks = new ArrayList<>();

    // The signed-in account by Graph field name: id, name and, when it was asked for, email.
    final Map<String, String> account = new HashMap<>();
    private SessionState state;
    private String accessToken;

    private Session() {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    /** Makes a new session the active one and signs in with it, for the permissions asked. */
    public static void openActiveSession(List<String> permissions) {
        Session session = new Session();
        activeSession = session;
        String id = System.getProperty("facebook.user.id");
        if (id == null) {
            session.changeState(SessionState.CLOSED_LOGIN_FAILED, new Exception("No Facebook account given (facebook.user.id)"));
            return;
        }
        session.account.put("id", id);
        session.putIfGiven("name");
        if (permissions.contains("email")) {
            session.putIfGiven("email");
        }
        // A random token that no Graph server would accept.
        session.accessToken = UUID.randomUUID().toString();
        // Goes straight to OPENED, and the callbacks hear it within this call; the SDK passes
        // through OPENING and answers later.
        session.changeState(SessionState.OPENED, null);
    }

    private void putIfGiven(String field) {
        String value = System.getProperty("facebook.user." + field);
        if (value != null) {
            account.put(field, value);
        }
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        account.clear();
        changeState(SessionState.CLOSED, null);
    }

    private void changeState(SessionState newState, Exception exception) {
        state = newState;
        if (this == activeSession) {
            for (StatusCallback callback : new ArrayList<>(helperCallbacks)) {
                callback.call(this, newState, exception);
            }
        }
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public String getAccessToken() {
        return accessToken;
    }
}

// Stand-in for the Facebook SDK 3 lifecycle helper (a sign-in service that can't be had here):
// while its host is resumed, the app's callback hears every change of the active session.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

    private final Session.StatusCallback callback;

    /**
     * A null activity is accepted and the activity goes unused, where the SDK helper rejects null.
     */
    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    // The stand-in signs in without a login screen and keeps no session across restarts, so
    // creating, results, saving and destroying leave nothing to do.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        Session.helperCallbacks.add(callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
        Session.helperCallbacks.remove(callback);
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}

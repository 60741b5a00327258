// Stand-in for Crashlytics Answers (not served any more; its analytics servers can't be had here):
// events go to the device log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logLogin(LoginEvent event) {
        Log.i(TAG, "login " + event.attributes);
    }
}

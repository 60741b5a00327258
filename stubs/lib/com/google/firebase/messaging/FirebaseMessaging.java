// Stand-in for Firebase messaging (served only on AndroidX, and its push servers can't be had
// here): callers only fetch the instance.
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }
}

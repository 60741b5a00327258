// Stand-in for a Firebase push message (Firebase is served only on AndroidX): the data the
// sender put in, as a Bundle.
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

public class RemoteMessage {

    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    public Intent toIntent() {
        return new Intent().putExtras(data);
    }
}

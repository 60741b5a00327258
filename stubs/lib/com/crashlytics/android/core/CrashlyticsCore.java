// Stand-in for Crashlytics' core kit (not served any more): only its builder is called.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {

    public static class Builder {

        // Disabling sending has no effect: the stand-in sends nothing, and its device log stays on.
        public Builder disabled(boolean disabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}

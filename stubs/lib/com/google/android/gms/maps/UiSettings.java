// Stand-in for the Google Maps SDK's map controls (the SDK is served only on AndroidX, which
// doesn't fit the support-library fragments here). The stand-in's map draws no controls.
package com.google.android.gms.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}

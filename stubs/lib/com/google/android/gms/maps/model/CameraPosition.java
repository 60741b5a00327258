// Stand-in for the Google Maps SDK camera position (the SDK is served only on AndroidX, which
// doesn't fit the support-library fragments here): where the camera looks, and how close.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    /**
     * The SDK's position also has tilt and bearing.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

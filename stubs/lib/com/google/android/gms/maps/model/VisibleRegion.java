// Stand-in for the Google Maps SDK visible region (the SDK is served only on AndroidX, which
// doesn't fit the support-library fragments here): the box the map shows.
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    /**
     * The SDK's region also holds its four corner points.
     */
    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}

// Stand-in for the Google Maps SDK marker (the SDK is served only on AndroidX, which doesn't fit
// the support-library fragments here): one of the markers its GoogleMap keeps.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final String id;
    private final BitmapDescriptor icon;
    private LatLng position;

    public Marker(GoogleMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.icon = options.getIcon();
        // A missing position stays null here, while the SDK's addMarker throws.
        this.position = options.getPosition();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.redraw();
    }

    public void remove() {
        map.getMarkers().remove(this);
        map.redraw();
    }

    /** Stand-in's own: what the map draws. */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}

// Stand-in for the Google Maps SDK (served only on AndroidX, which doesn't fit the support-library
// fragments here): what SupportMapFragment.getMapAsync hands the map to.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}

// Stand-in for the Google Maps SDK camera moves (the SDK is served only on AndroidX, which doesn't
// fit the support-library fragments here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(current -> new CameraPosition(latLng, zoom));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(current -> new CameraPosition(current.camera.target, zoom));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(current -> {
            // Fitting needs the map's size, which it has only once laid out; the SDK throws too.
            if (current.width == 0 || current.height == 0) {
                throw new IllegalStateException("The map has no size yet; move the camera once it has loaded");
            }
            LatLng southwest = bounds.southwest;
            LatLng northeast = bounds.northeast;
            // The fit is linear in latitude, unlike the SDK, whose Mercator map stretches
            // latitudes more the farther they lie from the equator.
            double pixelsPerDegree = Math.min(
                    (current.width - 2 * padding) / (northeast.longitude - southwest.longitude),
                    (current.height - 2 * padding) / (northeast.latitude - southwest.latitude));
            float zoom = (float) (Math.log(pixelsPerDegree * Projection.DEGREES_PER_WORLD
                    / (Projection.WORLD_DP * current.density)) / Math.log(2));
            LatLng center = new LatLng((southwest.latitude + northeast.latitude) / 2,
                    (southwest.longitude + northeast.longitude) / 2);
            return new CameraPosition(center, zoom);
        });
    }
}

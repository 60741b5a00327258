// Stand-in for the Google Maps SDK projection (the SDK is served only on AndroidX, which doesn't
// fit the support-library fragments here). A plain one: degrees map linearly to pixels, the world
// being 256dp wide at zoom 0 and twice as wide at each further level, centred on the camera.
package com.google.android.gms.maps;

import android.graphics.PointF;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {

    static final double DEGREES_PER_WORLD = 360;
    static final double WORLD_DP = 256;

    final CameraPosition camera;
    final int width;
    final int height;
    final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    private double degreesPerPixel() {
        return DEGREES_PER_WORLD / (WORLD_DP * density * Math.pow(2, camera.zoom));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreen(0, height), fromScreen(width, 0)));
    }

    PointF toScreen(LatLng point) {
        double degreesPerPixel = degreesPerPixel();
        return new PointF((float) (width / 2.0 + (point.longitude - camera.target.longitude) / degreesPerPixel),
                (float) (height / 2.0 - (point.latitude - camera.target.latitude) / degreesPerPixel));
    }

    LatLng fromScreen(float x, float y) {
        double degreesPerPixel = degreesPerPixel();
        return new LatLng(camera.target.latitude - (y - height / 2.0) * degreesPerPixel,
                camera.target.longitude + (x - width / 2.0) * degreesPerPixel);
    }
}

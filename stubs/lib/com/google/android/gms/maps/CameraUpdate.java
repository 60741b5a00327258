// Stand-in for the Google Maps SDK camera move (the SDK is served only on AndroidX, which doesn't
// fit the support-library fragments here): where the camera goes, worked out from where it is.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition from(Projection current);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}

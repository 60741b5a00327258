package pl.cytanix.buzzbee.models;

import pl.cytanix.buzzbee.R;

/**
 * Map marker per kind of job.
 */
public enum MarkerType {
    List(R.drawable.ic_marker_list),
    Camera(R.drawable.ic_marker_camera),
    Star(R.drawable.ic_marker_star),
    Mail(R.drawable.ic_marker_mail),
    Sale(R.drawable.ic_marker_sale);

    private final int markerId;

    MarkerType(int markerId) {
        this.markerId = markerId;
    }

    public int getMarkerId() {
        return markerId;
    }
}

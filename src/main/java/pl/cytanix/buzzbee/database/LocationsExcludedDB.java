/*
 * Stores one excluded location's coordinates and address as a Realm row, copied from and back into
 * the parcelable LocationsExcluded.
 */
package pl.cytanix.buzzbee.database;

import io.realm.RealmObject;

import pl.cytanix.buzzbee.api.model.jobs.LocationsExcluded;

/**
 * Local Realm copy of LocationsExcluded.
 */
public class LocationsExcludedDB extends RealmObject {

    private Double lat;
    private Double lng;
    private String address;

    public LocationsExcludedDB() {
    }

    /**
     * The model's lat and lng are primitive doubles, so they box to non-null Doubles here; a row
     * made by the empty constructor instead holds nulls, which LocationsExcluded's reverse
     * constructor would fail to unbox.
     */
    public LocationsExcludedDB(LocationsExcluded locationsExcluded) {
        this.lat = locationsExcluded.getLat();
        this.lng = locationsExcluded.getLng();
        this.address = locationsExcluded.getAddress();
    }

    public Double getLat() { return lat; }

    public Double getLng() { return lng; }

    public String getAddress() { return address; }

}

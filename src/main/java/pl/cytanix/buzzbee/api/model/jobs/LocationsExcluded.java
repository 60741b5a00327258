package pl.cytanix.buzzbee.api.model.jobs;

import lombok.Getter;

import org.parceler.Parcel;

import pl.cytanix.buzzbee.database.LocationsExcludedDB;

/**
 * One of the places where a location-exclusive job can be done.
 */
@Parcel
@Getter
public class LocationsExcluded {

    double lat;
    double lng;
    String address;

    public LocationsExcluded() {
    }

    public LocationsExcluded(LocationsExcludedDB locationsExcludedDB) {
        lat = locationsExcludedDB.getLat();
        lng = locationsExcludedDB.getLng();
        address = locationsExcludedDB.getAddress();
    }
}

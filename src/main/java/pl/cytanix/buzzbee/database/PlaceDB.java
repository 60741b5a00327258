/*
 * Stores a job's place as a Realm row. It is built from a Place and read back through
 * Place(PlaceDB). Fields are boxed, so an empty row from the no-argument constructor holds nulls.
 */
package pl.cytanix.buzzbee.database;

import io.realm.RealmObject;

import pl.cytanix.buzzbee.api.model.jobs.Place;

/**
 * Local Realm copy of Place. No primary key: each stored job keeps its own place.
 */
public class PlaceDB extends RealmObject {

    private Integer id;
    private Double lat;
    private Double lng;
    private Integer distance;
    private Integer radius;
    private String address;
    private String name;
    private Boolean geofence;
    private Integer geofenceRadius;

    public PlaceDB() {
    }

    /**
     * The primitive lat, lng and geofence box to non-null values, while the four Integer fields
     * are copied as they are and may be null.
     */
    public PlaceDB(Place place) {
        this.id = place.getId();
        this.lat = place.getLat();
        this.lng = place.getLng();
        this.distance = place.getDistance();
        this.radius = place.getRadius();
        this.address = place.getAddress();
        this.name = place.getName();
        this.geofence = place.isGeofence();
        this.geofenceRadius = place.getGeofenceRadius();
    }

    public Integer getId() { return id; }

    public Double getLat() { return lat; }

    public Double getLng() { return lng; }

    public Integer getDistance() { return distance; }

    public Integer getRadius() { return radius; }

    public String getAddress() { return address; }

    public String getName() { return name; }

    /**
     * Place(PlaceDB) unboxes this value, along with lat and lng, so a null in any of them throws
     * NullPointerException there.
     */
    public Boolean getGeofence() { return geofence; }

    public Integer getGeofenceRadius() { return geofenceRadius; }

}

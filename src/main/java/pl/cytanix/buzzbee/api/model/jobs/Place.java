/*
 * Where a job is done, filled by Parceler through the empty constructor or copied from a PlaceDB
 * row. Only the coordinates can be changed afterwards. Identity rests on id alone.
 */
package pl.cytanix.buzzbee.api.model.jobs;

import java.io.Serializable;
import java.util.Objects;

import lombok.Getter;

import org.parceler.Parcel;

import pl.cytanix.buzzbee.database.PlaceDB;

/**
 * Where a job is done. Serializable because Realization, which holds one, is cached through Java
 * serialization. distance and radius are in metres.
 */
@Parcel
@Getter
public class Place implements Serializable {

    Integer id;
    double lat;
    double lng;
    Integer distance;
    Integer radius;
    String address;
    String name;
    boolean geofence;
    Integer geofenceRadius;

    public Place() {
    }

    /**
     * lat, lng and geofence are unboxed from PlaceDB's wrappers, so a row with any of them null
     * throws NullPointerException.
     */
    public Place(PlaceDB placeDB) {
        id = placeDB.getId();
        lat = placeDB.getLat();
        lng = placeDB.getLng();
        distance = placeDB.getDistance();
        radius = placeDB.getRadius();
        address = placeDB.getAddress();
        name = placeDB.getName();
        geofence = placeDB.getGeofence();
        geofenceRadius = placeDB.getGeofenceRadius();
    }

    /**
     * Changing the coordinates leaves equals and hashCode unchanged, so a Place already in a
     * HashSet or HashMap stays findable after it moves.
     */
    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * Job.equals compares places with this: the same place id is the same place, even after the
     * map has shifted its coordinates.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Place && Objects.equals(id, ((Place) obj).id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing only id; a null id hashes to 0, and two places whose ids
        // are both null compare equal.
        return Objects.hashCode(id);
    }
}

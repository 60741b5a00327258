/*
 * Keeps a job's start conditions in Realm: a minimum point count and a flag for exclusive
 * locations, copied from the API StartConditions model.
 */
package pl.cytanix.buzzbee.database;

import io.realm.RealmObject;

import pl.cytanix.buzzbee.api.model.jobs.StartConditions;

public class StartConditionsDB extends RealmObject {

    /**
     * Boxed types let both values be stored as null when the API model leaves them unset.
     */
    private Integer minPoints;
    private Boolean locationsExclusive;

    public StartConditionsDB() {
    }

    public StartConditionsDB(StartConditions startConditions) {
        this.minPoints = startConditions.getMinPoints();
        this.locationsExclusive = startConditions.getLocationsExclusive();
    }

    public Integer getMinPoints() {
        return minPoints;
    }

    public void setMinPoints(Integer minPoints) {
        this.minPoints = minPoints;
    }

    public Boolean getLocationsExclusive() {
        return locationsExclusive;
    }

    public void setLocationsExclusive(Boolean locationsExclusive) {
        this.locationsExclusive = locationsExclusive;
    }

}

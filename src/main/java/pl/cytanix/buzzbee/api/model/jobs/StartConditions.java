/*
 * Two nullable start conditions, filled by Parceler through the empty constructor or copied from a
 * stored StartConditionsDB.
 */
package pl.cytanix.buzzbee.api.model.jobs;

import lombok.Getter;

import org.parceler.Parcel;

import pl.cytanix.buzzbee.database.StartConditionsDB;

@Parcel
@Getter
public class StartConditions {

    Integer minPoints;
    /**
     * Boxed, so null stays distinct from false through both parceling and the database copy.
     */
    Boolean locationsExclusive;

    public StartConditions() {
    }

    /**
     * A null argument throws NullPointerException, as in StartConditionsDB.
     */
    public StartConditions(StartConditionsDB startConditionsDB) {
        minPoints = startConditionsDB.getMinPoints();
        locationsExclusive = startConditionsDB.getLocationsExclusive();
    }
}

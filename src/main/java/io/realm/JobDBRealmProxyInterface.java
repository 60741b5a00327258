/*
 * Declares a get and a set accessor for each persisted JobDB field, which a Realm proxy implements
 * to read and write a job's row. Every scalar field uses a boxed type such as Integer, Double or
 * Boolean, or a String, so each one can hold null. Linked objects appear either as single
 * references (badges, place and startConditions) or as RealmList fields (locationsExcluded and
 * groupList).
 */
package io.realm;

import pl.cytanix.buzzbee.database.BadgesDB;
import pl.cytanix.buzzbee.database.JobDB;
import pl.cytanix.buzzbee.database.LocationsExcludedDB;
import pl.cytanix.buzzbee.database.PlaceDB;
import pl.cytanix.buzzbee.database.StartConditionsDB;

public interface JobDBRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$username();
    public void realmSet$username(String value);
    public BadgesDB realmGet$badges();
    public void realmSet$badges(BadgesDB value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public PlaceDB realmGet$place();
    public void realmSet$place(PlaceDB value);
    /**
     * locationsExcluded holds a list of LocationsExcludedDB links rather than a single reference.
     */
    public RealmList<LocationsExcludedDB> realmGet$locationsExcluded();
    public void realmSet$locationsExcluded(RealmList<LocationsExcludedDB> value);
    public Integer realmGet$duration();
    public void realmSet$duration(Integer value);
    public String realmGet$kind_name();
    public void realmSet$kind_name(String value);
    public String realmGet$company_name();
    public void realmSet$company_name(String value);
    public Integer realmGet$points();
    public void realmSet$points(Integer value);
    /**
     * salary and distance are the only Double fields, and the other numeric fields are Integer.
     */
    public Double realmGet$salary();
    public void realmSet$salary(Double value);
    public Integer realmGet$position_on_list();
    public void realmSet$position_on_list(Integer value);
    public Double realmGet$distance();
    public void realmSet$distance(Double value);
    public StartConditionsDB realmGet$startConditions();
    public void realmSet$startConditions(StartConditionsDB value);
    public String realmGet$kind();
    public void realmSet$kind(String value);
    public Boolean realmGet$marked();
    public void realmSet$marked(Boolean value);
    public Boolean realmGet$inProgress();
    public void realmSet$inProgress(Boolean value);
    public Boolean realmGet$verification_needed();
    public void realmSet$verification_needed(Boolean value);
    /**
     * startTime, finish_at, marked_at and started_at are all kept as String values rather than
     * date types.
     */
    public String realmGet$startTime();
    public void realmSet$startTime(String value);
    public String realmGet$finish_at();
    public void realmSet$finish_at(String value);
    public String realmGet$marked_at();
    public void realmSet$marked_at(String value);
    public Boolean realmGet$mark_allowed();
    public void realmSet$mark_allowed(Boolean value);
    public String realmGet$started_at();
    public void realmSet$started_at(String value);
    /**
     * groupList holds JobDB items, so a job can link to other rows of its own type.
     */
    public RealmList<JobDB> realmGet$groupList();
    public void realmSet$groupList(RealmList<JobDB> value);
    public Boolean realmGet$isCollected();
    public void realmSet$isCollected(Boolean value);
    /**
     * jobAndPlaceIdCombined is an Integer field of its own, separate from id.
     */
    public Integer realmGet$jobAndPlaceIdCombined();
    public void realmSet$jobAndPlaceIdCombined(Integer value);
}

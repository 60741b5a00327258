package pl.cytanix.buzzbee.api.model.jobs;

import lombok.Getter;

import org.parceler.Parcel;

import pl.cytanix.buzzbee.database.BadgesDB;

/**
 * The label a job shows in the list; color is a "#RRGGBB" string.
 */
@Parcel
@Getter
public class Badges {

    Integer id;
    String name;
    String color;

    public Badges() {
    }

    public Badges(BadgesDB badgesDB) {
        id = badgesDB.getId();
        name = badgesDB.getName();
        color = badgesDB.getColor();
    }
}

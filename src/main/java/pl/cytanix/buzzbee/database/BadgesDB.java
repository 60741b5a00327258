/*
 * Realm-stored copy of a badge, holding its id, name and color taken from an API Badges object.
 */
package pl.cytanix.buzzbee.database;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import pl.cytanix.buzzbee.api.model.jobs.Badges;

public class BadgesDB extends RealmObject {
    /**
     * Realm keeps at most one stored row per id.
     */
    @PrimaryKey()
    private Integer id;
    private String name;
    private String color;


    /**
     * Realm needs this no-argument constructor to create instances itself.
     */
    public BadgesDB() {

    }

    public BadgesDB(Badges badges) {
        id = badges.getId();
        name = badges.getName();
        color = badges.getColor();
    }

    public Integer getId() { return id; }

    public void setId(Integer id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getColor() { return color; }

    public void setColor(String color) { this.color = color; }

}

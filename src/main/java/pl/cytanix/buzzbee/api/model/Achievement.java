/*
 * Gson target for one achievement, with name, description, award icon and progress, all read
 * through Lombok getters.
 */
package pl.cytanix.buzzbee.api.model;

import lombok.Getter;

@Getter
public class Achievement {

    String name;
    String description;
    Award award;
    /**
     * Percent of the way to the next level; 100 means complete.
     */
    Double progressToNext;

    @Getter
    public static class Award {
        String icon;
    }
}

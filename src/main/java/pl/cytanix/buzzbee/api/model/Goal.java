/*
 * Fields of a goal, read through getters that Lombok generates.
 */
package pl.cytanix.buzzbee.api.model;

import lombok.Getter;

/**
 * A month's points goal; GoalViewModel formats it for the screen.
 */
@Getter
public class Goal {

    boolean active;
    String title;
    int goalPoints;
    int gatheredPoints;
}

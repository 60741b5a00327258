/*
 * Copies a Goal's title and point counts once and formats them as display strings. Later changes
 * to the Goal are not seen.
 */
package pl.cytanix.buzzbee.models;

import pl.cytanix.buzzbee.api.model.Goal;

/**
 * A month's points goal as the goal screen shows it.
 */
public class GoalViewModel {

    /**
     * Suffix appended after every points number.
     */
    private static final String POINTS = " pkt.";

    private final String title;
    private final int goalPoints;
    private final int gatheredPoints;

    public GoalViewModel(Goal goal) {
        title = goal.getTitle();
        goalPoints = goal.getGoalPoints();
        gatheredPoints = goal.getGatheredPoints();
    }

    public String getTitle() {
        return title;
    }

    public int getGoalPoints() {
        return goalPoints;
    }

    /**
     * Share of the goal gathered, e.g. 150 of 200 points gives 75; 0 when the goal is 0 points.
     */
    public int getPercentage() {
        // Integer division truncates, so 1 of 3 gives 33, and 300 of 200 gives 150; the result is
        // not capped at 100.
        return goalPoints == 0 ? 0 : gatheredPoints * 100 / goalPoints;
    }

    public String getGatheredPercentageString() {
        // For example, 75 becomes "75%".
        return getPercentage() + "%";
    }

    public String getGatheredPointsString() {
        return gatheredPoints + POINTS;
    }

    public String getGoalPointsString() {
        // For example, 200 becomes "200 pkt.".
        return goalPoints + POINTS;
    }

    /**
     * A past month's row has no separate goal field, so it shows both, e.g. "150 / 200 pkt.".
     */
    public String getPastMonthGatheredPointsString() {
        return gatheredPoints + " / " + goalPoints + POINTS;
    }
}

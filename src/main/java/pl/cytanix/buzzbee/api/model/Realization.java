/*
 * Holds one finished job with its title, place, status and rewards, and formats cash and points
 * for display.
 */
package pl.cytanix.buzzbee.api.model;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;

import lombok.Getter;

import pl.cytanix.buzzbee.api.model.jobs.Place;
import pl.cytanix.buzzbee.utils.Utils;

/**
 * One finished job of the user. Cached through Java serialization, so every field type, Place
 * included, must be Serializable.
 */
public class Realization implements Serializable {

    @Getter
    String title;
    @Getter
    Place place;
    @Getter
    String statusName;
    @Getter
    String statusNote;
    Double cash;
    Integer points;

    /**
     * Null when there is no cash, which hides the view; same format as WalletOperation.
     */
    public String getCashFormatted() {
        // Example: 3.0 gives "3 zł". The #.## pattern keeps at most two decimals, uses the default
        // locale's separator and drops trailing zeros.
        return (cash == null) ? null : new DecimalFormat("#.##").format(cash) + " zł";
    }

    public String getPointsFormatted() {
        // Example: 40 gives "40 pkt.", and null gives null.
        return (points == null) ? null : points + " pkt.";
    }

    public static Realization unserialize(String text) throws IOException, ClassNotFoundException {
        // Throws ClassCastException if the decoded object is not a Realization.
        return (Realization) Utils.unserializeObject(text);
    }
}

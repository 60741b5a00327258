/*
 * Builds the status line shown for a realization: the status name, followed by " - " and the note
 * only when a note is present. Also checks strings for null or empty.
 */
package pl.cytanix.buzzbee.utils;

import pl.cytanix.buzzbee.api.model.Realization;

public class StringUtils {

    private static final String DASH = " - ";

    public static String getJobDoneStatus(Realization item) {
        StringBuilder builder = new StringBuilder();
        builder.append(item.getStatusName());
        if (!isNullOrEmpty(item.getStatusNote())) {
            builder.append(DASH).append(item.getStatusNote());
        }
        return builder.toString();
    }


    public static boolean isNullOrEmpty(String string) {
        return string == null || string.equals("");
    }
}

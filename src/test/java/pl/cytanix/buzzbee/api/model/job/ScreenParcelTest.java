/*
 * Checks that a Screen parsed from JSON survives writing to and reading from a Parcel through the
 * Parceler-generated wrapper, covering every kind of value a screen holds.
 */
package pl.cytanix.buzzbee.api.model.job;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.junit.Test;
import org.parceler.Parcels;

import pl.cytanix.buzzbee.AppTestCase;

public class ScreenParcelTest extends AppTestCase {

    // Every kind of value a screen holds: empty and missing lists, null and false flags, options, quality, answers.
    private static final String SCREEN = "{\"id\": 1012, \"title\": \"Pytania\", \"prev\": [{\"id\": 1011, \"if\": true}],"
            + " \"next\": [{\"id\": 1013, \"if\": false}, {\"id\": 1014}], \"blocks\": ["
            + " {\"id\": 10104, \"type\": \"text\", \"answerable\": true, \"required\": true, \"isAnswered\": true, \"answer\": \"Jan\","
            + " \"data\": {\"caption\": \"Kierownik?\"}},"
            + " {\"id\": 10107, \"type\": \"options\", \"answerable\": true, \"required\": false, \"data\": {\"caption\": \"Miody?\","
            + " \"options\": [{\"key\": \"lipowy\", \"value\": \"Lipowy\", \"checked\": true}, {\"key\": \"gryczany\", \"value\": \"Gryczany\"}]}},"
            + " {\"id\": 10108, \"type\": \"photo\", \"answerable\": true, \"required\": true, \"data\": {\"caption\": \"Zdjęcie\", \"options\": [],"
            + " \"quality\": {\"width\": 1024, \"height\": 768, \"compression\": 0.7}}},"
            + " {\"id\": 10110, \"type\": \"timer\", \"duration\": 60, \"data\": {}}]}";

    @Test
    public void screenComesBackWholeThroughAParcel() {
        Gson gson = new Gson();
        // Parsing with plain Gson leaves missing fields null, so the round trip also covers nulls.
        Screen screen = gson.fromJson(SCREEN, Screen.class);

        Parcel parcel = Parcel.obtain();
        Parcels.wrap(screen).writeToParcel(parcel, 0);
        // Rewinds to the start before reading; otherwise the reader would start where the writer
        // stopped.
        parcel.setDataPosition(0);
        // Reads through the generated CREATOR, as Android would when restoring the screen.
        Parcelable read = Screen$$Parcelable.CREATOR.createFromParcel(parcel);
        Screen copy = Parcels.unwrap(read);

        // Compares as JSON trees, so the test needs no equals on Screen and catches any field that
        // was lost.
        assertEquals(gson.toJsonTree(screen), gson.toJsonTree(copy));
        // Nothing left unread shows that the reader consumed exactly what the writer wrote.
        assertEquals(0, parcel.dataAvail());
    }
}

/*
 * Checks that the User deserializer unwraps the "doer" object of a reply and keeps its nested
 * values: the grade object, the list of modifiers, and an ISO date read as UTC.
 */
package pl.cytanix.buzzbee.api;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

import pl.cytanix.buzzbee.api.model.User;

public class ApiJsonDeserializerTest {

    @Test
    public void userIsTakenOutOfTheDoerEnvelopeWithItsNestedValues() {
        // Registered as App registers it for the RestAdapter's converter.
        Gson gson = new GsonBuilder().registerTypeAdapter(User.class, new ApiJsonDeserializer<>()).create();

        // The JSON wraps every field in an outer "doer" key; without the deserializer Gson would
        // look for them at the top level.
        User user = gson.fromJson("{\"doer\": {\"email\": \"anna@example.com\", \"nickname\": \"anna\", \"auth_token\": \"t0k3n\","
                + " \"points\": 120, \"balance\": 12.5, \"birthDate\": \"1990-05-01T00:00:00.000Z\", \"grade\": {\"name\": \"Robotnica\"},"
                + " \"modifiers\": [{\"value\": \"Premia +10%\"}, {\"value\": \"Seria - 3\"}, {\"value\": \"Bez kar\"}]}}", User.class);

        assertEquals("anna@example.com", user.getEmail());
        assertEquals("t0k3n", user.getAuth_token());
        assertEquals(120, (int) user.getPoints());
        assertEquals(12.5, user.getBalance(), 0);
        assertEquals("Robotnica", user.getGrade().getName());
        // The list is read in order, so index 1 is the second modifier.
        assertEquals("Seria - 3", user.getModifiers().get(1).getValue());
        // The expected value is midnight UTC on 1990-05-01 in epoch milliseconds: 7425 days times
        // 86,400,000.
        assertEquals(641520000000L, user.getBirthDate().getTime());
    }
}

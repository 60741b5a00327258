/*
 * Checks that a login request body is Doer's single "doer" object holding the field names the API
 * expects.
 */
package pl.cytanix.buzzbee.api.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

public class DoerTest {

    @Test
    public void requestBodyIsWrappedInTheDoerEnvelope() {
        JsonObject body = new Gson().toJsonTree(new Doer(new LoginData("anna@example.com", "secret", "token")))
                .getAsJsonObject();

        // Only one top-level key, so nothing leaks outside the envelope.
        assertEquals(1, body.size());
        JsonObject doer = body.getAsJsonObject("doer");
        assertEquals("anna@example.com", doer.get("login").getAsString());
        assertEquals("secret", doer.get("password").getAsString());
        assertEquals("token", doer.get("gcm_id").getAsString());
    }
}

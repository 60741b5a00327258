/*
 * A Gson deserializer that unwraps the object held under a "doer" key and reads it as the
 * requested type.
 */
package pl.cytanix.buzzbee.api;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Reads the object out of the {"doer": {...}} envelope the requests use (see Doer). A plain Gson
 * reads the inner object, since the context would call this deserializer again.
 */
public class ApiJsonDeserializer<T> implements JsonDeserializer<T> {

    @Override
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // getAsJsonObject throws if the element is not a JSON object. A missing "doer" key gives a
        // null element, which Gson turns into a null result.
        return new Gson().fromJson(json.getAsJsonObject().get("doer"), typeOfT);
    }
}

/*
 * A screen link read from JSON or rebuilt from a stored ControlDB.
 */
package pl.cytanix.buzzbee.api.model.job;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

import org.parceler.Parcel;

import pl.cytanix.buzzbee.database.ControlDB;

/**
 * A link from a screen to the screen with this id.
 */
@Parcel
@Getter
public class Control {

    Integer id;
    /**
     * "if" is a Java keyword, so Gson maps the JSON key onto this field.
     */
    @SerializedName("if")
    Boolean iff;

    public Control() {
    }

    /**
     * Takes id and iff from the stored record with no conversion.
     */
    public Control(ControlDB controlDB) {
        id = controlDB.getId();
        iff = controlDB.getIff();
    }
}

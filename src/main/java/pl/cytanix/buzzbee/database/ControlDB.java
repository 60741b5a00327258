/*
 * Realm-stored copy of a control, holding its id and a Boolean flag taken from an API Control.
 */
package pl.cytanix.buzzbee.database;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import pl.cytanix.buzzbee.api.model.job.Control;

public class ControlDB extends RealmObject {
    @PrimaryKey
    private Integer id;
    /**
     * Java cannot name a field if, so Gson maps the JSON key if onto iff.
     */
    @SerializedName("if")
    private Boolean iff;

    public ControlDB() {
    }

    public ControlDB(Control control) {
        this.id = control.getId();
        this.iff = control.getIff();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getIff() {
        return iff;
    }

    public void setIff(Boolean iff) {
        this.iff = iff;
    }
}

/*
 * One choice of an option block, read from JSON, rebuilt from a stored OptionDB, or passed through
 * Option$$Parcelable.
 */
package pl.cytanix.buzzbee.api.model.job;

import lombok.Getter;

import org.parceler.Parcel;

import pl.cytanix.buzzbee.database.OptionDB;

/**
 * One choice of an option block: key is the answer value, value the HTML label.
 */
@Parcel
public class Option {

    @Getter
    String key;
    @Getter
    String value;
    Boolean checked;

    public Option() {
    }

    /**
     * Copies the three stored values unchanged.
     */
    public Option(OptionDB optionDB) {
        key = optionDB.getKey();
        value = optionDB.getValue();
        checked = optionDB.getChecked();
    }

    /**
     * Boxed: null when the server sent no "checked".
     */
    public Boolean isChecked() {
        return checked;
    }

    /**
     * Takes a primitive, so once it is set, checked stays non-null.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

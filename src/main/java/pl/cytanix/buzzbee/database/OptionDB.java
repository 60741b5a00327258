/*
 * Stores one option's key, value and checked state as a Realm row copied from Option. Unlike the
 * other DB classes here, it has a setter for every field.
 */
package pl.cytanix.buzzbee.database;

import io.realm.RealmObject;

import pl.cytanix.buzzbee.api.model.job.Option;

/**
 * Local Realm copy of Option. No primary key: the same key occurs in many blocks.
 */
public class OptionDB extends RealmObject {

    private String key;
    private String value;
    private Boolean checked;

    public OptionDB() {
    }

    public OptionDB(Option option) {
        this.key = option.getKey();
        this.value = option.getValue();
        this.checked = option.isChecked();
    }

    public String getKey() {
        return key;
    }

    /**
     * On a managed Realm object these setters must run inside a write transaction, or Realm
     * throws.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }
}

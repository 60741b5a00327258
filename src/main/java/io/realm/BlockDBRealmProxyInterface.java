/*
 * Declares the accessors a Realm proxy implements for BlockDB fields, including a single DataDB
 * link held in data. Every other field is a boxed type or a String, so each one can hold null.
 */
package io.realm;

import pl.cytanix.buzzbee.database.DataDB;

public interface BlockDBRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public DataDB realmGet$data();
    public void realmSet$data(DataDB value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public Boolean realmGet$required();
    public void realmSet$required(Boolean value);
    public Boolean realmGet$answerable();
    public void realmSet$answerable(Boolean value);
    public String realmGet$answer();
    public void realmSet$answer(String value);
    /**
     * isAnswered and answer are two separate fields, so each needs its own setter call.
     */
    public Boolean realmGet$isAnswered();
    public void realmSet$isAnswered(Boolean value);
    public Integer realmGet$duration();
    public void realmSet$duration(Integer value);
}

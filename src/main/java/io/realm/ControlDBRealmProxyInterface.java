/*
 * Declares the id and iff accessors that a Realm proxy implements for ControlDB.
 */
package io.realm;

public interface ControlDBRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public Boolean realmGet$iff();
    public void realmSet$iff(Boolean value);
}

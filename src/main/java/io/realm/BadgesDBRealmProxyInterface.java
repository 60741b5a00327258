/*
 * Declares the id, name and color accessors that a Realm proxy implements to read and write
 * BadgesDB rows.
 */
package io.realm;

public interface BadgesDBRealmProxyInterface {
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$color();
    public void realmSet$color(String value);
}

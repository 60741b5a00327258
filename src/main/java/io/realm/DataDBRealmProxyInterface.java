/*
 * Declares the caption, options and quality accessors that DataDBRealmProxy implements, which its
 * static JSON and copy methods call through this type.
 */
package io.realm;

import pl.cytanix.buzzbee.database.OptionDB;
import pl.cytanix.buzzbee.database.QualityDB;

public interface DataDBRealmProxyInterface {
    public String realmGet$caption();
    public void realmSet$caption(String value);
    public RealmList<OptionDB> realmGet$options();
    public void realmSet$options(RealmList<OptionDB> value);
    public QualityDB realmGet$quality();
    public void realmSet$quality(QualityDB value);
}

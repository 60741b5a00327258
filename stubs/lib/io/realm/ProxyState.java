// Stands in for Realm Java 0.89-1.0 (io.realm): the real Realm is served only as 10.x, with another
// API and native code built for Android alone.
package io.realm;

import io.realm.internal.Row;

/**
 * Where a generated proxy's object lives. The stand-in store keeps plain objects and builds no
 * proxies, so nothing ever places one in a Realm row.
 */
public class ProxyState<E extends RealmModel> {

    private final Class<E> clazzName;
    private final E model;
    private BaseRealm realm;
    private Row row;

    public ProxyState(Class<E> clazzName, E model) {
        this.clazzName = clazzName;
        this.model = model;
    }

    public BaseRealm getRealm$realm() {
        return realm;
    }

    public Row getRow$realm() {
        return row;
    }
}

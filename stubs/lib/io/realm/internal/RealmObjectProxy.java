// Stands in for Realm Java 0.89-1.0 (io.realm): the real Realm is served only as 10.x, with another
// API and native code built for Android alone.
package io.realm.internal;

import io.realm.ProxyState;
import io.realm.RealmModel;

/**
 * Implemented by generated proxies only; the stand-in store never creates one.
 */
public interface RealmObjectProxy {

    ProxyState realmGet$proxyState();

    /**
     * A detached copy and the shallowest depth it was made at.
     */
    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}

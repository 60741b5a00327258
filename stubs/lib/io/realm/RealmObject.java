// Stands in for Realm Java 0.89-1.0 (io.realm): the real Realm is served only as 10.x, with another
// API and native code built for Android alone.
package io.realm;

/**
 * A managed object is the stored object itself, so its setters write straight to the store.
 */
public abstract class RealmObject implements RealmModel {

    // The configuration whose store holds this object; null while it is unmanaged.
    transient RealmConfiguration realmConfiguration;
    private transient boolean deleted;

    /**
     * No open write transaction is needed here, unlike Realm, which throws outside one.
     */
    public void deleteFromRealm() {
        realmConfiguration.objects(getClass()).removeIf(object -> object == this);
        deleted = true;
    }

    public boolean isValid() {
        return !deleted;
    }

    public static boolean isValid(RealmModel object) {
        return !(object instanceof RealmObject) || ((RealmObject) object).isValid();
    }
}

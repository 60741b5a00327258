// Stands in for Realm Java 0.89-1.0 (io.realm): the real Realm is served only as 10.x, with another
// API and native code built for Android alone.
package io.realm;

import io.realm.internal.LinkView;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E extends RealmModel> extends AbstractList<E> {

    private final List<E> objects = new ArrayList<>();

    public RealmList() {
    }

    /**
     * The linked objects are copied once, so later adds and removes change only this list, unlike
     * a managed Realm list, which writes them to the store.
     */
    RealmList(Class<E> clazz, LinkView linkView, BaseRealm realm) {
        for (long i = 0; i < linkView.size(); i++) {
            objects.add(realm.get(clazz, linkView.getTargetRowIndex(i)));
        }
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    @Override
    public void add(int location, E object) {
        objects.add(location, object);
    }

    @Override
    public E remove(int location) {
        return objects.remove(location);
    }

    public void deleteAllFromRealm() {
        for (E object : objects) {
            ((RealmObject) object).deleteFromRealm();
        }
        objects.clear();
    }
}

// Stands in for Realm Java 0.89-1.0 (io.realm): the real Realm is served only as 10.x, with another
// API and native code built for Android alone.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions are joined with AND and read the named fields of the stored objects by reflection.
 */
public class RealmQuery<E extends RealmModel> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<RealmModel>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    RealmQuery<E> equal(String fieldName, Object value) {
        conditions.add(object -> Objects.equals(Realm.read(object, fieldName), value));
        return this;
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        // The list is a copy made on this call, so it does not follow later writes the way Realm's
        // live results do.
        return new RealmResults<>(find());
    }

    // ASCENDING is the only order there is; nulls come first, as in Realm.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        List<E> found = find();
        Comparator<Comparable> order = Comparator.nullsFirst(Comparator.naturalOrder());
        found.sort((a, b) -> order.compare((Comparable) Realm.read(a, fieldName), (Comparable) Realm.read(b, fieldName)));
        return new RealmResults<>(found);
    }

    public long count() {
        return find().size();
    }

    @SuppressWarnings("unchecked")
    private List<E> find() {
        List<E> found = new ArrayList<>();
        for (RealmModel object : realm.configuration.objects(clazz)) {
            if (conditions.stream().allMatch(condition -> condition.test(object))) {
                found.add((E) object);
            }
        }
        return found;
    }
}

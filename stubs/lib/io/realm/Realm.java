// Stands in for Realm Java 0.89-1.0 (io.realm): the real Realm is served only as 10.x, with another
// API and native code built for Android alone.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm extends BaseRealm {

    private static RealmConfiguration defaultConfiguration;

    private Realm(RealmConfiguration configuration) {
        super(configuration);
    }

    public static Realm getDefaultInstance() {
        // A new instance on every call, with no check that a default configuration was set; Realm
        // reuses one instance per thread and throws when no default configuration exists.
        return new Realm(defaultConfiguration);
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    // One writer at a time across all instances of a configuration, as in Realm.
    public void beginTransaction() {
        configuration.writeLock.lock();
    }

    public void commitTransaction() {
        configuration.writeLock.unlock();
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        // Stored at once with no transaction check; Realm throws outside a transaction and shows
        // writes to other threads only after commit.
        E object = newInstance(clazz);
        store(object);
        return object;
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return copy(object, new IdentityHashMap<>());
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        Map<RealmModel, RealmModel> copies = new IdentityHashMap<>();
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copy(object, copies));
        }
        return managed;
    }

    /**
     * Copies the object graph into the store, leaving the given objects unmanaged. An object whose
     * class has a @PrimaryKey overwrites the stored one with the same key, so everything linking to
     * that one sees the new values; any other object is stored as a new one.
     */
    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E copy(E object, Map<RealmModel, RealmModel> copies) {
        if (((RealmObject) object).realmConfiguration == configuration) {
            return object;
        }
        RealmModel done = copies.get(object);
        if (done != null) {
            return (E) done;
        }
        Class<E> clazz = (Class<E>) object.getClass();
        List<Field> fields = fields(clazz);
        E target = null;
        for (Field field : fields) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                target = new RealmQuery<>(this, clazz).equal(field.getName(), read(field, object)).findFirst();
            }
        }
        boolean isNew = target == null;
        if (isNew) {
            target = newInstance(clazz);
        }
        copies.put(object, target);
        for (Field field : fields) {
            Object value = read(field, object);
            if (value instanceof RealmList) {
                RealmList<RealmModel> list = new RealmList<>();
                for (Object item : (RealmList<?>) value) {
                    list.add(copy((RealmModel) item, copies));
                }
                value = list;
            } else if (value instanceof RealmModel) {
                value = copy((RealmModel) value, copies);
            }
            write(field, target, value);
        }
        // Stored only once filled, so readers on other threads never meet a half-copied object.
        if (isNew) {
            store(target);
        }
        return target;
    }

    private void store(RealmModel object) {
        ((RealmObject) object).realmConfiguration = configuration;
        configuration.objects(object.getClass()).add(object);
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create " + clazz.getName(), e);
        }
    }

    /**
     * The persisted fields: those the model class and its superclasses declare below RealmObject.
     */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Object read(Object object, String fieldName) {
        for (Field field : fields(object.getClass())) {
            if (field.getName().equals(fieldName)) {
                return read(field, object);
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + object.getClass().getSimpleName());
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}

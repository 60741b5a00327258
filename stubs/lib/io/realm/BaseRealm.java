// Stands in for Realm Java 0.89-1.0 (io.realm): the real Realm is served only as 10.x, with another
// API and native code built for Android alone.
package io.realm;

public abstract class BaseRealm {

    final long threadId = Thread.currentThread().getId();
    final RealmConfiguration configuration;
    private boolean closed;

    BaseRealm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public String getPath() {
        return configuration.path;
    }

    /**
     * Only closing is checked; Realm also throws IllegalStateException when an instance is used
     * from a thread other than its own.
     */
    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }

    /**
     * A row index is the object's position among the stored objects of its class.
     */
    @SuppressWarnings("unchecked")
    <E extends RealmModel> E get(Class<E> clazz, long rowIndex) {
        return (E) configuration.objects(clazz).get((int) rowIndex);
    }

    public void close() {
        closed = true;
    }
}

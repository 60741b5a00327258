// Stands in for Realm Java 0.89-1.0 (io.realm): the real Realm is served only as 10.x, with another
// API and native code built for Android alone.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String path, String message) {
        // The path is only put in front of the message, unlike Realm, which keeps it apart behind
        // getPath().
        super(path + ": " + message);
    }
}

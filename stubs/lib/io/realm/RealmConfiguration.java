// Stands in for Realm Java 0.89-1.0 (io.realm): the real Realm is served only as 10.x, with another
// API and native code built for Android alone.
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the store itself: every configuration built starts with an empty one in memory, which all
 * Realm instances opened with it share.
 */
public class RealmConfiguration {

    final String path;
    final ReentrantLock writeLock = new ReentrantLock();
    // Copy-on-write lists let readers on other threads walk a class while a transaction writes.
    private final Map<Class<?>, List<RealmModel>> objects = new ConcurrentHashMap<>();

    private RealmConfiguration(String path) {
        this.path = path;
    }

    List<RealmModel> objects(Class<?> clazz) {
        return objects.computeIfAbsent(clazz, c -> new CopyOnWriteArrayList<>());
    }

    public static class Builder {
        private final File directory;

        public Builder(Context context) {
            directory = context.getFilesDir();
        }

        // Nothing outlives the process, so there is never an old schema to migrate.
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            // Only the path is recorded and no file is ever read or written, unlike Realm, which
            // keeps its data in that file.
            return new RealmConfiguration(new File(directory, "default.realm").getPath());
        }
    }
}

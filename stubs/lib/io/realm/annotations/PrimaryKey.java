// Stands in for Realm Java 0.89-1.0 (io.realm): the real Realm is served only as 10.x, with another
// API and native code built for Android alone.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at run time: the stand-in store finds the key field by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}

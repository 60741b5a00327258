/*
 * Static helpers that build, copy and detach OptionDB records. initTable sets up the table schema.
 * The two JSON readers and copyOrUpdate create a managed object through realm.createObject and
 * fill it with the model's setters, while createDetachedCopy fills a plain new OptionDB. The key,
 * value and checked fields pass together through every path, so a field added to the model has to
 * be added to each method.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the static helpers DataDBRealmProxy calls. The Realm stand-in stores plain OptionDB objects,
 * so these write through the model's own setters instead of a row.
 */
public class OptionDBRealmProxy {

    /**
     * Adds the three columns only when hasTable reports the table missing; any later call returns
     * the existing table without touching its columns.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_OptionDB")) {
            Table table = transaction.getTable("class_OptionDB");
            table.addColumn(RealmFieldType.STRING, "key", true);
            table.addColumn(RealmFieldType.STRING, "value", true);
            table.addColumn(RealmFieldType.BOOLEAN, "checked", true);
            // No primary key: the same key occurs in many blocks.
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_OptionDB");
    }

    /**
     * Always creates a new OptionDB; update has no key to match. Missing keys leave the field at
     * its default, while an explicit null clears it.
     */
    public static pl.cytanix.buzzbee.database.OptionDB createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // The object is created before any field is read, so a JSONException thrown part-way
        // leaves an object that holds only the fields set so far.
        pl.cytanix.buzzbee.database.OptionDB obj = realm.createObject(pl.cytanix.buzzbee.database.OptionDB.class);
        if (json.has("key")) {
            obj.setKey(json.isNull("key") ? null : json.getString("key"));
        }
        if (json.has("value")) {
            obj.setValue(json.isNull("value") ? null : json.getString("value"));
        }
        if (json.has("checked")) {
            obj.setChecked(json.isNull("checked") ? null : json.getBoolean("checked"));
        }
        return obj;
    }

    /**
     * Reads one JSON object from the reader's current position. For
     * {"key":"a","extra":3,"checked":null} the result has key "a", checked null and value left at
     * its default, because unknown names are skipped.
     */
    public static pl.cytanix.buzzbee.database.OptionDB createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        pl.cytanix.buzzbee.database.OptionDB obj = realm.createObject(pl.cytanix.buzzbee.database.OptionDB.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Nulls are checked before the type-specific reads because nextString and nextBoolean
            // do not accept a null token.
            if (reader.peek() == JsonToken.NULL) {
                // A null token still has to be consumed so that the reader moves on.
                reader.skipValue();
                if (name.equals("key")) {
                    obj.setKey(null);
                } else if (name.equals("value")) {
                    obj.setValue(null);
                } else if (name.equals("checked")) {
                    obj.setChecked(null);
                }
            } else if (name.equals("key")) {
                obj.setKey(reader.nextString());
            } else if (name.equals("value")) {
                obj.setValue(reader.nextString());
            } else if (name.equals("checked")) {
                // nextBoolean throws IllegalStateException for anything but a JSON true or false,
                // the string "true" included.
                obj.setChecked(reader.nextBoolean());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * An object this Realm already holds is returned as it is; anything else is copied into a new
     * one.
     */
    public static pl.cytanix.buzzbee.database.OptionDB copyOrUpdate(Realm realm, pl.cytanix.buzzbee.database.OptionDB object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // The check compares configuration references, so an object from a Realm opened with an
        // equal but distinct configuration object is still copied.
        if (((RealmObject) object).realmConfiguration == realm.configuration) {
            return object;
        }
        pl.cytanix.buzzbee.database.OptionDB realmObject = realm.createObject(pl.cytanix.buzzbee.database.OptionDB.class);
        realmObject.setKey(object.getKey());
        realmObject.setValue(object.getValue());
        realmObject.setChecked(object.getChecked());
        return realmObject;
    }

    /**
     * OptionDB has no links, so depth only decides whether a copy is made at all.
     */
    public static pl.cytanix.buzzbee.database.OptionDB createDetachedCopy(pl.cytanix.buzzbee.database.OptionDB realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Example: currentDepth 2 with maxDepth 1 returns null; a null source returns null at any
        // depth.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache is keyed by the source object and shared across one detach pass, so a record
        // reached twice yields one copy.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        pl.cytanix.buzzbee.database.OptionDB standaloneObject;
        if (cachedObject != null) {
            // Example: an entry made at depth 2 is returned unchanged when it is reached again at
            // depth 3.
            if (currentDepth >= cachedObject.minDepth) {
                return (pl.cytanix.buzzbee.database.OptionDB) cachedObject.object;
            }
            standaloneObject = (pl.cytanix.buzzbee.database.OptionDB) cachedObject.object;
            // If the entry is reached at depth 1 instead, the same instance is kept, its minDepth
            // is lowered to 1 and its fields are refilled below.
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new pl.cytanix.buzzbee.database.OptionDB();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, standaloneObject));
        }
        standaloneObject.setKey(realmObject.getKey());
        standaloneObject.setValue(realmObject.getValue());
        standaloneObject.setChecked(realmObject.getChecked());
        return standaloneObject;
    }
}

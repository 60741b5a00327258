/*
 * Static helpers that create, fill, copy and detach QualityDB objects. initTable builds the table
 * with width, height and compression. The JSON readers and copyOrUpdate make a managed object
 * through realm.createObject and set its fields, while createDetachedCopy fills a plain new
 * QualityDB using a depth-aware cache.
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
 * Only the static helpers DataDBRealmProxy calls. The Realm stand-in stores plain QualityDB
 * objects, so these write through the model's own setters instead of a row.
 */
public class QualityDBRealmProxy {

    /**
     * Columns are added only when the table does not exist yet; a later call returns the table as
     * it stands.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_QualityDB")) {
            Table table = transaction.getTable("class_QualityDB");
            table.addColumn(RealmFieldType.INTEGER, "width", true);
            table.addColumn(RealmFieldType.INTEGER, "height", true);
            table.addColumn(RealmFieldType.DOUBLE, "compression", true);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_QualityDB");
    }

    /**
     * Always creates a new QualityDB; update has no key to match. Missing keys leave the field at
     * its default, while an explicit null clears it.
     */
    public static pl.cytanix.buzzbee.database.QualityDB createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // The object is created before parsing, so if a getter throws part-way the object already
        // exists with only the earlier fields set.
        pl.cytanix.buzzbee.database.QualityDB obj = realm.createObject(pl.cytanix.buzzbee.database.QualityDB.class);
        if (json.has("width")) {
            // getInt cuts a fractional number to its integer part, so 1280.9 gives 1280; a
            // non-numeric string throws JSONException.
            obj.setWidth(json.isNull("width") ? null : json.getInt("width"));
        }
        if (json.has("height")) {
            obj.setHeight(json.isNull("height") ? null : json.getInt("height"));
        }
        if (json.has("compression")) {
            obj.setCompression(json.isNull("compression") ? null : json.getDouble("compression"));
        }
        return obj;
    }

    /**
     * Expects the reader at the start of an object and leaves it after the closing brace. For
     * {"width":640,"height":null} width is 640, height is null and compression is untouched.
     */
    public static pl.cytanix.buzzbee.database.QualityDB createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        pl.cytanix.buzzbee.database.QualityDB obj = realm.createObject(pl.cytanix.buzzbee.database.QualityDB.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Nulls are caught first because nextInt and nextDouble do not accept a null token.
            if (reader.peek() == JsonToken.NULL) {
                // A null token still has to be consumed so that the reader moves on.
                reader.skipValue();
                if (name.equals("width")) {
                    obj.setWidth(null);
                } else if (name.equals("height")) {
                    obj.setHeight(null);
                } else if (name.equals("compression")) {
                    obj.setCompression(null);
                }
            } else if (name.equals("width")) {
                // nextInt throws NumberFormatException for a number such as 12.5 that is not a
                // whole int.
                obj.setWidth(reader.nextInt());
            } else if (name.equals("height")) {
                obj.setHeight(reader.nextInt());
            } else if (name.equals("compression")) {
                obj.setCompression(reader.nextDouble());
            } else {
                // An unknown name is skipped together with its whole value, nested objects
                // included.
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
    public static pl.cytanix.buzzbee.database.QualityDB copyOrUpdate(Realm realm, pl.cytanix.buzzbee.database.QualityDB object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This compares configuration references, so the object is returned unchanged only when it
        // was created under this very configuration instance.
        if (((RealmObject) object).realmConfiguration == realm.configuration) {
            return object;
        }
        pl.cytanix.buzzbee.database.QualityDB realmObject = realm.createObject(pl.cytanix.buzzbee.database.QualityDB.class);
        realmObject.setWidth(object.getWidth());
        realmObject.setHeight(object.getHeight());
        realmObject.setCompression(object.getCompression());
        return realmObject;
    }

    /**
     * QualityDB has no links, so depth only decides whether a copy is made at all.
     */
    public static pl.cytanix.buzzbee.database.QualityDB createDetachedCopy(pl.cytanix.buzzbee.database.QualityDB realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Example: currentDepth 3 with maxDepth 2 gives null, and so does a null source.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        pl.cytanix.buzzbee.database.QualityDB standaloneObject;
        if (cachedObject != null) {
            // An entry first made at a shallower or equal depth is reused as is. For example, an
            // entry cached at depth 1 and reached at depth 2 is returned unchanged.
            if (currentDepth >= cachedObject.minDepth) {
                return (pl.cytanix.buzzbee.database.QualityDB) cachedObject.object;
            }
            standaloneObject = (pl.cytanix.buzzbee.database.QualityDB) cachedObject.object;
            // An entry cached at depth 3 but reached at depth 1 keeps the same instance, which is
            // refilled below, and its minDepth becomes 1.
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new pl.cytanix.buzzbee.database.QualityDB();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, standaloneObject));
        }
        standaloneObject.setWidth(realmObject.getWidth());
        standaloneObject.setHeight(realmObject.getHeight());
        standaloneObject.setCompression(realmObject.getCompression());
        return standaloneObject;
    }
}

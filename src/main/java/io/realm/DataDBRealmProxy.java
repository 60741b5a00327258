/*
 * Backs a DataDB model object with a row in the class_DataDB table of a Realm. Each getter and
 * setter reads or writes that row's caption string, its list of OptionDB links or its single
 * QualityDB link. The static methods build or check the table schema, create managed rows from a
 * JSONObject or a streaming JsonReader, copy an object into a Realm, and make a depth-limited
 * unmanaged copy of a managed object. Column positions come from DataDBColumnInfo, and each
 * instance accessor first checks that its Realm is still usable. Nested OptionDB and QualityDB
 * values are handed to their own proxy classes, with identity caches passed along so an object
 * reached twice maps to one copy.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.cytanix.buzzbee.database.OptionDB;

public class DataDBRealmProxy extends pl.cytanix.buzzbee.database.DataDB
        implements RealmObjectProxy, DataDBRealmProxyInterface {

    /**
     * Holds the column index of each DataDB field in a given table, resolved once by name so that
     * accessors can read cells by position.
     */
    static final class DataDBColumnInfo extends ColumnInfo {
        public final long captionIndex;
        public final long optionsIndex;
        public final long qualityIndex;

        DataDBColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            this.captionIndex = getValidColumnIndex(path, table, "DataDB", "caption");
            indicesMap.put("caption", captionIndex);
            this.optionsIndex = getValidColumnIndex(path, table, "DataDB", "options");
            indicesMap.put("options", optionsIndex);
            this.qualityIndex = getValidColumnIndex(path, table, "DataDB", "quality");
            indicesMap.put("quality", qualityIndex);

            // Registers the name-to-index map with the base ColumnInfo. The map is sized for
            // exactly the three fields added above.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Column indices for this table, taken from the ColumnInfo passed to the constructor.
     */
    private final DataDBColumnInfo columnInfo;
    /**
     * Links this proxy to its Realm and its row, and every accessor goes through it.
     */
    private final ProxyState proxyState;
    /**
     * Created on first read of options and reused afterwards, so repeated realmGet$options calls
     * return the same RealmList instance.
     */
    private RealmList<OptionDB> optionsRealmList;
    /**
     * Field names in declaration order, made unmodifiable so callers of getFieldNames cannot
     * change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("caption");
        fieldNames.add("options");
        fieldNames.add("quality");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The argument is cast to DataDBColumnInfo, so passing any other ColumnInfo subclass throws
     * ClassCastException here.
     */
    DataDBRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (DataDBColumnInfo) columnInfo;
        this.proxyState = new ProxyState<pl.cytanix.buzzbee.database.DataDB>(pl.cytanix.buzzbee.database.DataDB.class, this);
    }

    @SuppressWarnings("cast")
    public String realmGet$caption() {
        // Fails fast when the owning Realm can no longer be used, before the row is touched.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.captionIndex);
    }

    public void realmSet$caption(String value) {
        proxyState.getRealm$realm().checkIfValid();
        // Null clears the cell instead of storing a string, which works because initTable creates
        // caption as a nullable column.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.captionIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.captionIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public RealmList<pl.cytanix.buzzbee.database.OptionDB> realmGet$options() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (optionsRealmList != null) {
            return optionsRealmList;
        } else {
            // On the first call, the row's link list is wrapped in a RealmList bound to this Realm
            // and cached for later calls.
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.optionsIndex);
            optionsRealmList = new RealmList<pl.cytanix.buzzbee.database.OptionDB>(pl.cytanix.buzzbee.database.OptionDB.class, linkView, proxyState.getRealm$realm());
            return optionsRealmList;
        }
    }

    public void realmSet$options(RealmList<pl.cytanix.buzzbee.database.OptionDB> value) {
        proxyState.getRealm$realm().checkIfValid();
        // The existing links are removed before any element is checked. If a later element is
        // rejected, the list keeps only the elements added before it.
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.optionsIndex);
        links.clear();
        // A null value simply leaves the list empty.
        if (value == null) {
            return;
        }
        // Each element must be a valid managed object of this same Realm instance, because only
        // its row index is stored in the link list.
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!RealmObject.isValid(((linkedObject))))
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm())
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    @SuppressWarnings("cast")
    public pl.cytanix.buzzbee.database.QualityDB realmGet$quality() {
        proxyState.getRealm$realm().checkIfValid();
        // A null link reads as null. Otherwise the stored row index is turned back into a
        // QualityDB object by the Realm.
        if (proxyState.getRow$realm().isNullLink(columnInfo.qualityIndex)) {
            return null;
        }
        return (pl.cytanix.buzzbee.database.QualityDB) proxyState.getRealm$realm().get(pl.cytanix.buzzbee.database.QualityDB.class, proxyState.getRow$realm().getLink(columnInfo.qualityIndex));
    }

    public void realmSet$quality(pl.cytanix.buzzbee.database.QualityDB value) {
        proxyState.getRealm$realm().checkIfValid();
        // Null removes the link. A non-null value must be a valid managed object from this same
        // Realm, because only its row index is stored.
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.qualityIndex);
            return;
        }
        if (!RealmObject.isValid((value)))
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        if (((RealmObjectProxy)value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm())
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        proxyState.getRow$realm().setLink(columnInfo.qualityIndex, ((RealmObjectProxy)value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * Creates class_DataDB on first use, with caption as a nullable string, options as a list link
     * and quality as a single link. If the table already exists, it is returned unchanged.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_DataDB")) {
            Table table = transaction.getTable("class_DataDB");
            table.addColumn(RealmFieldType.STRING, "caption", true);
            // A link column needs its target table to exist, so the OptionDB and QualityDB tables
            // are created first when they are absent.
            if (!transaction.hasTable("class_OptionDB")) {
                OptionDBRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "options", transaction.getTable("class_OptionDB"));
            if (!transaction.hasTable("class_QualityDB")) {
                QualityDBRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "quality", transaction.getTable("class_QualityDB"));
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_DataDB");
    }

    /**
     * Checks an existing class_DataDB table against the three expected fields and returns their
     * column indices. Any mismatch throws RealmMigrationNeededException carrying the file path.
     */
    public static DataDBColumnInfo validateTable(ImplicitTransaction transaction) {
        if (transaction.hasTable("class_DataDB")) {
            Table table = transaction.getTable("class_DataDB");
            // Checked first so that the loop below, which reads only columns 0 to 2, covers every
            // column in the table.
            if (table.getColumnCount() != 3) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
            }
            // Maps each column name to its type, so the checks below do not depend on the order of
            // the columns.
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            for (long i = 0; i < 3; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            // Built before the per-field checks because the nullability and link-target checks
            // below read its indices.
            final DataDBColumnInfo columnInfo = new DataDBColumnInfo(transaction.getPath(), table);

            if (!columnTypes.containsKey("caption")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'caption' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("caption") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'caption' in existing Realm file.");
            }
            // caption must be nullable to match the column that initTable creates.
            if (!table.isColumnNullable(columnInfo.captionIndex)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Field 'caption' is required. Either set @Required to field 'caption' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("options")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'options'");
            }
            if (columnTypes.get("options") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'OptionDB' for field 'options'");
            }
            if (!transaction.hasTable("class_OptionDB")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_OptionDB' for field 'options'");
            }
            Table table_1 = transaction.getTable("class_OptionDB");
            // The options link must target a table with the same schema as class_OptionDB.
            if (!table.getLinkTarget(columnInfo.optionsIndex).hasSameSchema(table_1)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmList type for field 'options': '" + table.getLinkTarget(columnInfo.optionsIndex).getName() + "' expected - was '" + table_1.getName() + "'");
            }
            if (!columnTypes.containsKey("quality")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'quality' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("quality") != RealmFieldType.OBJECT) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'QualityDB' for field 'quality'");
            }
            if (!transaction.hasTable("class_QualityDB")) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Missing class 'class_QualityDB' for field 'quality'");
            }
            Table table_2 = transaction.getTable("class_QualityDB");
            // The quality link must target a table with the same schema as class_QualityDB.
            if (!table.getLinkTarget(columnInfo.qualityIndex).hasSameSchema(table_2)) {
                throw new RealmMigrationNeededException(transaction.getPath(), "Invalid RealmObject for field 'quality': '" + table.getLinkTarget(columnInfo.qualityIndex).getName() + "' expected - was '" + table_2.getName() + "'");
            }
            return columnInfo;
        } else {
            // A Realm that lacks the table altogether is also treated as needing migration.
            throw new RealmMigrationNeededException(transaction.getPath(), "The DataDB class is missing from the schema for this Realm.");
        }
    }

    public static String getTableName() {
        return "class_DataDB";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always creates a new DataDB row, then sets only the keys present in json. A key holding JSON
     * null clears the field, and an absent key leaves the field as the new row has it. The update
     * flag is only passed on to the nested OptionDB and QualityDB creation.
     */
    @SuppressWarnings("cast")
    public static pl.cytanix.buzzbee.database.DataDB createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        pl.cytanix.buzzbee.database.DataDB obj = realm.createObject(pl.cytanix.buzzbee.database.DataDB.class);
        if (json.has("caption")) {
            if (json.isNull("caption")) {
                ((DataDBRealmProxyInterface) obj).realmSet$caption(null);
            } else {
                ((DataDBRealmProxyInterface) obj).realmSet$caption((String) json.getString("caption"));
            }
        }
        if (json.has("options")) {
            if (json.isNull("options")) {
                ((DataDBRealmProxyInterface) obj).realmSet$options(null);
            } else {
                ((DataDBRealmProxyInterface) obj).realmGet$options().clear();
                JSONArray array = json.getJSONArray("options");
                for (int i = 0; i < array.length(); i++) {
                    pl.cytanix.buzzbee.database.OptionDB item = OptionDBRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((DataDBRealmProxyInterface) obj).realmGet$options().add(item);
                }
            }
        }
        if (json.has("quality")) {
            if (json.isNull("quality")) {
                ((DataDBRealmProxyInterface) obj).realmSet$quality(null);
            } else {
                // The nested object is created through QualityDBRealmProxy before it is linked.
                pl.cytanix.buzzbee.database.QualityDB qualityObj = QualityDBRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("quality"), update);
                ((DataDBRealmProxyInterface) obj).realmSet$quality(qualityObj);
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from reader into a new DataDB row, setting fields in the order their
     * names appear. Unknown names are skipped so the reader stays aligned, and the reader is left
     * just past the object's end.
     */
    @SuppressWarnings("cast")
    public static pl.cytanix.buzzbee.database.DataDB createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        pl.cytanix.buzzbee.database.DataDB obj = realm.createObject(pl.cytanix.buzzbee.database.DataDB.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("caption")) {
                if (reader.peek() == JsonToken.NULL) {
                    // A null token must still be consumed before the next name can be read.
                    reader.skipValue();
                    ((DataDBRealmProxyInterface) obj).realmSet$caption(null);
                } else {
                    ((DataDBRealmProxyInterface) obj).realmSet$caption((String) reader.nextString());
                }
            } else if (name.equals("options")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DataDBRealmProxyInterface) obj).realmSet$options(null);
                } else {
                    // Each array element is read in place from the same reader by
                    // OptionDBRealmProxy, and the loop continues until the array has no more
                    // elements.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        pl.cytanix.buzzbee.database.OptionDB item = OptionDBRealmProxy.createUsingJsonStream(realm, reader);
                        ((DataDBRealmProxyInterface) obj).realmGet$options().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("quality")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DataDBRealmProxyInterface) obj).realmSet$quality(null);
                } else {
                    pl.cytanix.buzzbee.database.QualityDB qualityObj = QualityDBRealmProxy.createUsingJsonStream(realm, reader);
                    ((DataDBRealmProxyInterface) obj).realmSet$quality(qualityObj);
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Returns object unchanged when it is managed by a Realm with the same path. It rejects
     * objects managed by a Realm on another thread, and copies anything else in as a new row.
     */
    public static pl.cytanix.buzzbee.database.DataDB copyOrUpdate(Realm realm, pl.cytanix.buzzbee.database.DataDB object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates the new row and records newObject against it in cache before copying any fields.
     * Links that lead back to newObject then reuse this row instead of starting another copy.
     */
    public static pl.cytanix.buzzbee.database.DataDB copy(Realm realm, pl.cytanix.buzzbee.database.DataDB newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        pl.cytanix.buzzbee.database.DataDB realmObject = realm.createObject(pl.cytanix.buzzbee.database.DataDB.class);
        cache.put(newObject, (RealmObjectProxy) realmObject);

        ((DataDBRealmProxyInterface) realmObject).realmSet$caption(((DataDBRealmProxyInterface) newObject).realmGet$caption());

        RealmList<pl.cytanix.buzzbee.database.OptionDB> optionsList = ((DataDBRealmProxyInterface) newObject).realmGet$options();
        if (optionsList != null) {
            RealmList<pl.cytanix.buzzbee.database.OptionDB> optionsRealmList = ((DataDBRealmProxyInterface) realmObject).realmGet$options();
            // An option already copied during this run is found in cache and linked directly.
            // Otherwise it goes through OptionDBRealmProxy.copyOrUpdate, and the results are added
            // in source order.
            for (int i = 0; i < optionsList.size(); i++) {
                pl.cytanix.buzzbee.database.OptionDB optionsItem = optionsList.get(i);
                pl.cytanix.buzzbee.database.OptionDB cacheoptions = (pl.cytanix.buzzbee.database.OptionDB) cache.get(optionsItem);
                if (cacheoptions != null) {
                    optionsRealmList.add(cacheoptions);
                } else {
                    optionsRealmList.add(OptionDBRealmProxy.copyOrUpdate(realm, optionsList.get(i), update, cache));
                }
            }
        }

        // quality gets the same cache lookup, and a null source sets the link to null.
        pl.cytanix.buzzbee.database.QualityDB qualityObj = ((DataDBRealmProxyInterface) newObject).realmGet$quality();
        if (qualityObj != null) {
            pl.cytanix.buzzbee.database.QualityDB cachequality = (pl.cytanix.buzzbee.database.QualityDB) cache.get(qualityObj);
            if (cachequality != null) {
                ((DataDBRealmProxyInterface) realmObject).realmSet$quality(cachequality);
            } else {
                ((DataDBRealmProxyInterface) realmObject).realmSet$quality(QualityDBRealmProxy.copyOrUpdate(realm, qualityObj, update, cache));
            }
        } else {
            ((DataDBRealmProxyInterface) realmObject).realmSet$quality(null);
        }
        return realmObject;
    }

    /**
     * Builds an unmanaged DataDB from a managed one, following links down to maxDepth levels. It
     * returns null for a null input or when currentDepth is past maxDepth.
     */
    public static pl.cytanix.buzzbee.database.DataDB createDetachedCopy(pl.cytanix.buzzbee.database.DataDB realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        pl.cytanix.buzzbee.database.DataDB standaloneObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = (CacheData) cache.get(realmObject);
        // The cache maps each managed object to its copy and the shallowest depth it was copied
        // at. A revisit at that depth or deeper reuses the copy, while a shallower revisit refills
        // the same copy so its links are followed further. For example, an object first copied at
        // depth 2 with maxDepth 2 has null options, and reaching it again at depth 1 fills them
        // in.
        if (cachedObject != null) {
            if (currentDepth >= cachedObject.minDepth) {
                return (pl.cytanix.buzzbee.database.DataDB)cachedObject.object;
            }
            standaloneObject = (pl.cytanix.buzzbee.database.DataDB)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new pl.cytanix.buzzbee.database.DataDB();
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, standaloneObject));
        }

        ((DataDBRealmProxyInterface) standaloneObject).realmSet$caption(((DataDBRealmProxyInterface) realmObject).realmGet$caption());
        // At the depth limit the options list is set to null rather than to an empty list.
        if (currentDepth == maxDepth) {
            ((DataDBRealmProxyInterface) standaloneObject).realmSet$options(null);
        } else {
            RealmList<pl.cytanix.buzzbee.database.OptionDB> managedoptionsList = ((DataDBRealmProxyInterface) realmObject).realmGet$options();
            RealmList<pl.cytanix.buzzbee.database.OptionDB> standaloneoptionsList = new RealmList<pl.cytanix.buzzbee.database.OptionDB>();
            ((DataDBRealmProxyInterface) standaloneObject).realmSet$options(standaloneoptionsList);

            // Items are copied one level deeper and added to the new list in their original order.
            int nextDepth = currentDepth + 1;
            int size = managedoptionsList.size();
            for (int i = 0; i < size; i++) {
                pl.cytanix.buzzbee.database.OptionDB item = OptionDBRealmProxy.createDetachedCopy(managedoptionsList.get(i), nextDepth, maxDepth, cache);
                standaloneoptionsList.add(item);
            }
        }

        ((DataDBRealmProxyInterface) standaloneObject).realmSet$quality(QualityDBRealmProxy.createDetachedCopy(((DataDBRealmProxyInterface) realmObject).realmGet$quality(), currentDepth + 1, maxDepth, cache));
        return standaloneObject;
    }

    /**
     * Shows caption as text, options only by count and quality only as present or null, for
     * example DataDB = [{caption:Hi},{options:RealmList<OptionDB>[2]},{quality:null}]. A proxy
     * whose object is no longer valid prints Invalid object.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("DataDB = [");
        stringBuilder.append("{caption:");
        stringBuilder.append(realmGet$caption() != null ? realmGet$caption() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{options:");
        stringBuilder.append("RealmList<OptionDB>[").append(realmGet$options().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{quality:");
        stringBuilder.append(realmGet$quality() != null ? "QualityDB" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the Realm path, the table name and the row index with the 31 multiplier, using the
     * same three values as equals so that proxies of one row hash alike. The long index is folded
     * into an int by XOR of its high and low halves.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they have the same class, Realm path, table name and row index,
     * so separate proxy instances for one row compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataDBRealmProxy aDataDB = (DataDBRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aDataDB.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aDataDB.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aDataDB.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}

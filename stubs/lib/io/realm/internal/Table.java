// Stands in for Realm Java 0.89-1.0 (io.realm): the real Realm is served only as 10.x, with another
// API and native code built for Android alone.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * A table's schema: its columns in order, with their types, nullability and link targets.
 */
public class Table {

    private static class Column {
        final String name;
        final RealmFieldType type;
        final boolean nullable;
        final Table linkTarget;

        Column(String name, RealmFieldType type, boolean nullable, Table linkTarget) {
            this.name = name;
            this.type = type;
            this.nullable = nullable;
            this.linkTarget = linkTarget;
        }
    }

    private final String name;
    private final List<Column> columns = new ArrayList<>();
    private String primaryKey;

    Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long addColumn(RealmFieldType type, String name, boolean isNullable) {
        columns.add(new Column(name, type, isNullable, null));
        return columns.size() - 1;
    }

    // Links and lists may always be empty.
    public long addColumnLink(RealmFieldType type, String name, Table target) {
        columns.add(new Column(name, type, true, target));
        return columns.size() - 1;
    }

    // An empty name means the table has no primary key.
    public void setPrimaryKey(String columnName) {
        // Any other name is accepted, even one with no column, unlike Realm, which throws for a
        // field that does not exist.
        primaryKey = columnName.isEmpty() ? null : columnName;
    }

    public long getColumnCount() {
        return columns.size();
    }

    public long getColumnIndex(String columnName) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).name.equals(columnName)) {
                return i;
            }
        }
        return -1;
    }

    public String getColumnName(long columnIndex) {
        return columns.get((int) columnIndex).name;
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return columns.get((int) columnIndex).type;
    }

    public boolean isColumnNullable(long columnIndex) {
        return columns.get((int) columnIndex).nullable;
    }

    public Table getLinkTarget(long columnIndex) {
        return columns.get((int) columnIndex).linkTarget;
    }

    public boolean hasSameSchema(Table table) {
        if (columns.size() != table.columns.size()) {
            return false;
        }
        for (int i = 0; i < columns.size(); i++) {
            if (!columns.get(i).name.equals(table.columns.get(i).name) || columns.get(i).type != table.columns.get(i).type) {
                return false;
            }
        }
        return true;
    }
}

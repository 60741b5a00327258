// Stands in for Realm Java 0.89-1.0 (io.realm): the real Realm is served only as 10.x, with another
// API and native code built for Android alone.
package io.realm.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * The row indices a list column links to, in list order.
 */
public class LinkView {

    private final List<Long> rowIndices = new ArrayList<>();

    public void clear() {
        rowIndices.clear();
    }

    public void add(long rowIndex) {
        rowIndices.add(rowIndex);
    }

    public long size() {
        return rowIndices.size();
    }

    public long getTargetRowIndex(long pos) {
        return rowIndices.get((int) pos);
    }
}

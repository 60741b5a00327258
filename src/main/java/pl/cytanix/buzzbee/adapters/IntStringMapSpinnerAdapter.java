/*
 * Backs a spinner whose rows are a placeholder followed by the names of an Integer-to-String map,
 * and translates between spinner positions and map keys.
 */
package pl.cytanix.buzzbee.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.cytanix.buzzbee.R;

/**
 * Spinner rows for a preset map: a "choose" placeholder first, then the map's names. An item's id
 * is its map key, and the placeholder's id is NO_KEY.
 */
public class IntStringMapSpinnerAdapter extends ArrayAdapter<String> {

    // Not -1: the sex presets use -1 for "rather not say".
    private static final long NO_KEY = Integer.MIN_VALUE;

    private final List<Integer> keys;

    public IntStringMapSpinnerAdapter(Map<Integer, String> map, Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The names are added from this same list in the same order, so position p always shows
        // the name for keys.get(p - 1).
        keys = new ArrayList<>(map.keySet());
        add(context.getString(R.string.spinner_choose));
        for (Integer key : keys) {
            add(map.get(key));
        }
    }

    /**
     * The spinner position of the key, counting the placeholder.
     */
    public int getIndexOfKeys(Integer key) {
        // Example: with keys [-1, 1, 2], key 1 gives 2. A key not in the map gives 0, which is the
        // placeholder.
        return keys.indexOf(key) + 1;
    }

    @Override
    public long getItemId(int position) {
        return position == 0 ? NO_KEY : keys.get(position - 1);
    }
}

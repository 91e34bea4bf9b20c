/*
 * Loads region names and per-region prefecture lists from string-array resources through one
 * shared, lazily created instance. Both getters read the resources again on every call. Index i of
 * the region list pairs with index i of the prefecture list only because the two resource arrays
 * are kept in the same order.
 */
package aobo.comm;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.symevo.japanzipcode.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The regions of Japan and, per region in the same order, its prefectures. Each prefecture entry
 * is the name as the postal data writes it, a space, then its reading.
 */
public class AreaData {
    private static AreaData instance = null;

    /**
     * Creates the instance on the first call, and every later call gets that same object, which
     * holds no state.
     */
    public static AreaData getInstance() {
        if (instance == null) {
            instance = new AreaData();
        }
        return instance;
    }

    public List<String> getRegions(Context context) {
        // Arrays.asList gives a fixed-size view, so callers cannot add or remove regions.
        return Arrays.asList(context.getResources().getStringArray(R.array.regions));
    }

    /**
     * R.array.prefectures is a typed array whose entries refer to further string arrays, and
     * reading entry i's referenced array gives region i's list. An entry that is not a reference
     * yields the default id 0, and reading resource 0 throws Resources.NotFoundException.
     */
    public List<List<String>> getPrefectures(Context context) {
        final Resources resources = context.getResources();
        final TypedArray regions = resources.obtainTypedArray(R.array.prefectures);
        final List<List<String>> prefectures = new ArrayList<>();
        for (int i = 0; i < regions.length(); i++) {
            prefectures.add(Arrays.asList(resources.getStringArray(regions.getResourceId(i, 0))));
        }
        // The TypedArray goes back to the system only after every id has been read, and it must
        // not be touched after recycle.
        regions.recycle();
        return prefectures;
    }
}

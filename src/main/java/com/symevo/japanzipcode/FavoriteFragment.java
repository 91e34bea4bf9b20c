/*
 * Bookmark tab: loads saved entries from ZipDatabase into a FavoriteAdapter and opens a detail
 * screen when a row is tapped. It also tracks ticked rows, so the base list fragment's resetList
 * can delete them from both the shown list and the database.
 */
package com.symevo.japanzipcode;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.ui.FavoriteListFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends FavoriteListFragment {

    ZipDatabase dbHelper = null;

    /**
     * Entries currently ticked. resetList removes each one from the shown list and deletes its
     * bookmark by zip code, then empties this list.
     */
    public List<Address> checkedItems = new ArrayList<>();

    @Override
    protected void onItemClicked(int position) {

        // Reads from the adapter's own list, so the position matches what is displayed.
        FavoriteAdapter adapter = (FavoriteAdapter) listView.getAdapter();
        AddressBase favorite = (AddressBase) adapter.getFavorites().get(position);
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        // DetailActivity receives the entry type and the zip code under the keys "type" and
        // "ZIPCODE_KEY".
        intent.putExtra("type", favorite.getEntryType());
        intent.putExtra("ZIPCODE_KEY", favorite.getZipCode());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    @Override
    protected ListAdapter createAdapter(Activity activity) {

        // The helper is kept in a field because resetList reuses it for deletions.
        dbHelper = ZipDatabase.getInstance(activity, "AOBO_ZIP", null, 1);

        List<Serializable> favorites = dbHelper.getBookmarks(dbHelper.getDatabase());
        FavoriteAdapter adapter = new FavoriteAdapter(favorites, this);

        return adapter;
    }

    @Override
    protected void resetList(ListView listView) {
        FavoriteAdapter adapter = (FavoriteAdapter) listView.getAdapter();
        List<Serializable> favorites = adapter.getFavorites();

        SQLiteDatabase db = dbHelper.getDatabase();
        for (Address entry : checkedItems) {
            // remove matches by equals, which neither Address nor AddressBase overrides; this
            // works because checkedItems holds the same objects taken from this list.
            favorites.remove(entry);
            dbHelper.deleteBookmark(db, entry.getZipCode());
        }
        db.close();
        checkedItems.clear();
        // Redraws the list after the removals, since the adapter holds this same list.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onItemUnselected(int position) {

        FavoriteAdapter adapter = (FavoriteAdapter) listView.getAdapter();
        Address entry = (Address) adapter.getFavorites().get(position);
        // Removes the same object that onItemSelected added for this position.
        checkedItems.remove(entry);

    }

    @Override
    protected void onItemSelected(int position) {

        FavoriteAdapter adapter = (FavoriteAdapter) listView.getAdapter();
        Address entry = (Address) adapter.getFavorites().get(position);
        checkedItems.add(entry);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Lets this fragment contribute items to the options menu.
        setHasOptionsMenu(true);

        return view;
    }
}

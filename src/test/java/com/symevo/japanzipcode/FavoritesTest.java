/*
 * A Robolectric test of the bookmarks page on the main screen's first tab. Bookmark rows stored in
 * the database are listed newest first, and a tap opens the detail screen. Long presses select
 * rows, and the delete button removes them from both the list and the table. The test also checks
 * that reloading on resume picks up a bookmark added through another open database handle.
 */
package com.symevo.japanzipcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void bookmarksNewestFirstOpenAndDeleteBySelection() {
        // The two address rows give the bookmarks something to resolve to.
        ZipDatabase zipdb = Rows.freshDatabase();
        Rows.residence("1000005", "ﾄｳｷｮｳﾄ", "ﾁﾖﾀﾞｸ", "ﾏﾙﾉｳﾁ", "東京都", "千代田区", "丸の内");
        Rows.office("1638001", "ﾄｳｷﾖｳﾄﾁﾖｳ", "東京都庁", "東京都", "新宿区", "西新宿", "２丁目８－１", "新宿");
        // The created column sets the order, so the later office bookmark is listed first.
        zipdb.getDatabase().execSQL("INSERT INTO bookmark (type, zipcode, created) VALUES"
                + " (1, '1000005', '2026-01-01 10:00:00.000'), (0, '1638001', '2026-02-01 10:00:00.000'),"
                + " (NULL, '9999999', '2025-12-01 10:00:00.000')"); // no such row: not listed

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The bookmarks page is the fragment tagged f0, on tab 0.
        View page = main.getSupportFragmentManager().findFragmentByTag("f0").getView();
        ListView list = page.findViewById(R.id.favorite_list);
        assertEquals(2, list.getCount());
        View newest = list.getChildAt(0);
        // An office bookmark shows the office name and the zip with a hyphen after three digits.
        assertEquals("163-8001", ((TextView) newest.findViewById(R.id.favorite_zip_code)).getText().toString());
        assertEquals("東京都庁", ((TextView) newest.findViewById(R.id.favorite_item_kanji)).getText().toString());
        assertEquals("東京都千代田区丸の内",
                ((TextView) list.getChildAt(1).findViewById(R.id.favorite_item_kanji)).getText().toString());

        list.performItemClick(newest, 0, list.getItemIdAtPosition(0));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // Type 0 opens the office detail.
        assertEquals(0, detail.getIntExtra("type", -1));
        assertEquals("1638001", detail.getStringExtra("ZIPCODE_KEY"));

        View delete = page.findViewById(R.id.fab_delete);
        // The delete button stays hidden until a row is selected.
        assertEquals(View.GONE, delete.getVisibility());
        list.getOnItemLongClickListener().onItemLongClick(list, newest, 0, list.getItemIdAtPosition(0));
        // A long press marks the row light grey and shows the delete button.
        assertEquals(Color.LTGRAY, ((ColorDrawable) newest.getBackground()).getColor());
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        // Deleting removes the selected row from the list and the table, then hides the button
        // again.
        assertEquals(1, list.getCount());
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(1, zipdb.getBookmarks(zipdb.getDatabase()).size());
        assertEquals("1000005", ((AddressBase) zipdb.getBookmarks(zipdb.getDatabase()).get(0)).getZipCode());

        // Bookmarked again, through a handle that stays in use; a later delete leaves it alone.
        SQLiteDatabase db = zipdb.getDatabase();
        zipdb.addBookmark(db, 0, "1638001");
        assertEquals(2, zipdb.getBookmarks(db).size());
        // Pausing and resuming reloads the list from the table. The re-added office bookmark now
        // lists first, so position 1 is the residence bookmark.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        delete.performClick();
        assertEquals("1638001", ((AddressBase) zipdb.getBookmarks(zipdb.getDatabase()).get(0)).getZipCode());
        // One row is left in both the list and the table.
        assertEquals(1, list.getCount());
        // The first row's position was selected before the deletes; a long press selects it anew.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals(Color.LTGRAY, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals(View.VISIBLE, delete.getVisibility());
    }
}

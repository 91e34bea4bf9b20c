/*
 * Fills a fresh database with four Tokyo residence rows and two bank offices, opens MainActivity
 * and drives its action-bar search field through the search action. It then checks the result
 * counts in the RecyclerView, the intent for the detail screen, and the alert dialogs for no hits
 * and too many hits. It also calls the database query methods directly. Every UI search idles the
 * main looper, because results and dialogs appear only after queued work has run.
 */
package com.symevo.japanzipcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Kept so that databaseSearchRules can query the same instance the activity uses.
     */
    private ZipDatabase zipdb;
    private MainActivity main;
    private RecyclerView results;

    @Before
    public void setUp() {
        zipdb = Rows.freshDatabase();
        Rows.residence("1000005", "ﾄｳｷｮｳﾄ", "ﾁﾖﾀﾞｸ", "ﾏﾙﾉｳﾁ", "東京都", "千代田区", "丸の内");
        Rows.residence("1000004", "ﾄｳｷｮｳﾄ", "ﾁﾖﾀﾞｸ", "ｵｵﾃﾏﾁ", "東京都", "千代田区", "大手町");
        Rows.residence("1600023", "ﾄｳｷｮｳﾄ", "ｼﾝｼﾞｭｸｸ", "ﾆｼｼﾝｼﾞｭｸ", "東京都", "新宿区", "西新宿");
        // A 以下に row: without that exclusion, zip 1000000 would be a third hit for the prefix 100.
        Rows.residence("1000000", "ﾄｳｷｮｳﾄ", "ﾁﾖﾀﾞｸ", "ｲｶﾆｹｲｻｲｶﾞﾅｲﾊﾞｱｲ", "東京都", "千代田区", "以下に掲載がない場合");
        Rows.office("1008630", "ﾆﾂﾎﾟﾝｷﾞﾝｺｳ", "日本銀行", "東京都", "中央区", "日本橋本石町", "２丁目１－１", "日本橋");
        Rows.office("1008799", "ｱｵｿﾞﾗｷﾞﾝｺｳ", "あおぞら銀行", "東京都", "千代田区", "麹町", "６丁目１－１", "麹町");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        results = main.findViewById(R.id.recycler_view);
    }

    private void search(String keyword) {
        // The field sits in the action bar's custom view, not in the activity layout.
        EditText field = main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);
        field.setText(keyword);
        // Sending IME_ACTION_SEARCH runs the field's editor-action listener, the same path as the
        // keyboard's search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String dialogMessage() {
        // Dialogs are shown under the tag "alert"; getDialog stays null until the queued
        // transaction runs, which is why search idles the looper.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("alert");
        return ((TextView) dialog.getDialog().findViewById(R.id.alert_message)).getText().toString();
    }

    @Test
    public void searchBarFindsByZipAndTownAndOpensTheDetail() {
        // This click switches search mode on and makes the list visible; the second click below
        // hides it again and brings back the pager.
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(View.VISIBLE, results.getVisibility());
        // 100 matches 1000005 and 1000004; 1000000 is dropped as a 以下に town, so the count is 2.
        search("100");
        assertEquals(2, results.getAdapter().getItemCount());
        search("西新宿");
        assertEquals(1, results.getAdapter().getItemCount());

        // For this residence hit, the extras are type 1 and its zip.
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("type", -1));
        assertEquals("1600023", detail.getStringExtra("ZIPCODE_KEY"));

        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_pager).getVisibility());
    }

    @Test
    public void searchShowsOfficesOnTheOfficeTabAndDialogsForNoneOrTooMany() {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        shadowOf(main).clickMenuItem(R.id.action_search);
        search("銀行");
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals(0, ((ZipcodeAdapter) results.getAdapter()).getItems().get(0).getEntryType());

        // A keyword of spaces only starts no search and shows no alert.
        search("   ");
        assertNull(main.getSupportFragmentManager().findFragmentByTag("alert"));
        search("郵便局");
        assertEquals(main.getString(R.string.no_data), dialogMessage());
        // A search with no hits keeps the previous two results on screen.
        assertEquals(2, results.getAdapter().getItemCount());

        // The 200 offices get zips 2000000 to 2000199. No other row starts with 20, so the next
        // search hits exactly the 200-row cap and shows data_over.
        for (int i = 0; i < 200; i++) {
            Rows.office(String.valueOf(2000000 + i), "ｶ", "会社" + i, "東京都", "港区", "芝", "1", "芝");
        }
        search("20");
        assertEquals(main.getString(R.string.data_over), dialogMessage());
    }

    @Test
    public void databaseSearchRules() {
        SQLiteDatabase db = zipdb.getDatabase();
        // A zip keyword is a prefix; towns starting with 以下に are left out.
        List<Address> found = zipdb.searchResidencesByZipcode(db, "100");
        assertEquals(2, found.size());
        assertEquals(0, zipdb.searchResidencesByZipcode(db, "000").size());
        // Two words, split on a plain or full-width space, search city then town (or name).
        assertEquals("1000004", zipdb.searchResidencesByTown(db, "千代田　大手").get(0).getZipCode());
        // No 新宿 city has a 大手 town.
        assertEquals(0, zipdb.searchResidencesByTown(db, "新宿 大手").size());
        // 日本銀行 is in 中央区, so only あおぞら銀行 matches.
        assertEquals("1008799", zipdb.searchOfficesByName(db, "千代田 銀行").get(0).getZipCode());
        // Both office zips, 1008630 and 1008799, start with 1008.
        assertEquals(2, zipdb.searchOfficesByZipcode(db, "1008").size());
        assertEquals(3, zipdb.findResidencesByPrefecture(db, "東京都").size()); // of 4, one 以下に

        // 201 rows start with 3 and none else do, so the result is cut to 200.
        for (int i = 0; i < 201; i++) {
            Rows.residence(String.valueOf(3000000 + i), "ｲﾊﾞﾗｷｹﾝ", "ﾐﾄｼ", "ﾁｮｳ", "茨城県", "水戸市", "町" + i);
        }
        assertEquals(200, zipdb.searchResidencesByZipcode(db, "3").size());
    }
}

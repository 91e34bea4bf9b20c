/*
 * Robolectric tests that drive the prefecture browser from the main screen's tabs into the
 * residence and office city lists, and from there into the detail screen. Rows stored through Rows
 * are read back through each list's ExpandableListAdapter, whose group and child items are string
 * maps keyed GROUP and CHILD. tapTokyo and open form the path in, and clickChild and assertDetail
 * the path out. press exercises the kana jump buttons beside each list.
 */
package com.symevo.japanzipcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void setUp() {
        Rows.freshDatabase();
    }

    /** Taps 東京都 (関東, sixth) in the given tab of a recreated (rotated) main screen. */
    private static Intent tapTokyo(int tab) {
        // The main looper is idled after the tab is selected and again after recreate, so pending
        // fragment work finishes before the page is looked up by the tag "f" plus the tab index.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tabs)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView regions = main.getSupportFragmentManager().findFragmentByTag("f" + tab)
                .getView().findViewById(R.id.jpArea_list);
        // Group 2 is the third region, 関東, and child 5 is its sixth prefecture, 東京都.
        regions.expandGroup(2);
        clickChild(regions, 2, 5);
        return shadowOf(main).getNextStartedActivity();
    }

    private static void clickChild(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        // A child has a flat position only while its group is open, which is why the group is
        // expanded first. With group 0 collapsed and group 1 open, group 0 sits at 0, group 1 at 1
        // and its children at 2 and 3, so child 1 maps to 3.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, 0);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks that the started intent targets the expected list class and carries the tapped
        // prefecture, then builds the activity from that same intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals("東京都", intent.getStringExtra("AOBO_Search_item_value"));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String group(ExpandableListAdapter adapter, int group, String key) {
        // The cast is unchecked: a different item type makes the map's get call fail with
        // ClassCastException.
        return ((Map<String, String>) adapter.getGroup(group)).get(key);
    }

    private static String child(ExpandableListAdapter adapter, int group, int child, String key) {
        return ((Map<String, String>) adapter.getChild(group, child)).get(key);
    }

    private static void assertDetail(Activity from, int type, String zip) {
        Intent detail = shadowOf(from).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The default is -1, so a missing type extra fails the comparison instead of passing as 0.
        assertEquals(type, detail.getIntExtra("type", -1));
        assertEquals(zip, detail.getStringExtra("ZIPCODE_KEY"));
    }

    @Test
    public void residenceTabListsCitiesOfThePrefecture() {
        // The 大阪府 row must be left out, leaving two Tokyo city groups.
        Rows.residence("1000005", "ﾄｳｷｮｳﾄ", "ﾁﾖﾀﾞｸ", "ﾏﾙﾉｳﾁ", "東京都", "千代田区", "丸の内");
        Rows.residence("1000004", "ﾄｳｷｮｳﾄ", "ﾁﾖﾀﾞｸ", "ｵｵﾃﾏﾁ", "東京都", "千代田区", "大手町");
        Rows.residence("1600023", "ﾄｳｷｮｳﾄ", "ｼﾝｼﾞｭｸｸ", "ﾆｼｼﾝｼﾞｭｸ", "東京都", "新宿区", "西新宿");
        Rows.residence("5300001", "ｵｵｻｶﾌ", "ｵｵｻｶｼｷﾀｸ", "ｳﾒﾀﾞ", "大阪府", "大阪市北区", "梅田");

        ResidenceCityResultListActivity list = open(ResidenceCityResultListActivity.class, tapTokyo(1));
        ExpandableListView view = list.findViewById(R.id.zip_result_list);
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // Groups sort by city kana, and ｼﾝｼﾞｭｸｸ comes before ﾁﾖﾀﾞｸ, so 新宿区 is group 0 and 千代田区 is
        // group 1. GROUP holds the prefecture and city joined by a space, and CHILD holds the city
        // kana.
        assertEquals("東京都 新宿区", group(adapter, 0, "GROUP"));
        assertEquals("ﾁﾖﾀﾞｸ", group(adapter, 1, "CHILD"));
        TextView count = adapter.getGroupView(1, false, null, view).findViewById(R.id.group_count);
        // The count is read from a rendered group view and shows the two 千代田区 towns with the 件
        // suffix.
        assertEquals("2件", count.getText().toString());
        // Towns also sort by kana: ｵｵﾃﾏﾁ comes before ﾏﾙﾉｳﾁ, so 大手町 is child 0 and 丸の内 is child 1.
        assertEquals("大手町", child(adapter, 1, 0, "GROUP"));

        clickChild(view, 1, 1);
        // Child 1 is 丸の内, so its zip 1000005 reaches the detail screen with type 1, which marks a
        // residence.
        assertDetail(list, 1, "1000005");
    }

    @Test
    public void officeTabListsOfficesByCity() {
        // Two of the three offices are in 千代田区 and one is in 中央区.
        Rows.office("1008630", "ﾆﾂﾎﾟﾝｷﾞﾝｺｳ", "日本銀行", "東京都", "中央区", "日本橋本石町", "２丁目１－１", "日本橋");
        Rows.office("1008799", "ｱｵｿﾞﾗｷﾞﾝｺｳ", "あおぞら銀行", "東京都", "千代田区", "麹町", "６丁目１－１", "麹町");
        Rows.office("1008994", "ﾄｳｷﾖｳﾄﾁﾖｳ", "東京都庁", "東京都", "千代田区", "丸の内", "３丁目８－１", "東京中央");

        OfficeCityResultListActivity list = open(OfficeCityResultListActivity.class, tapTokyo(2));
        ExpandableListView view = list.findViewById(R.id.zip_result_list);
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        // Group 1 is 千代田区 here. Its offices sort by kana, ｱｵｿﾞﾗｷﾞﾝｺｳ before ﾄｳｷﾖｳﾄﾁﾖｳ, so 東京都庁 is
        // child 1.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("東京都 千代田区", group(adapter, 1, "GROUP"));
        assertEquals(2, adapter.getChildrenCount(1));
        assertEquals("ﾄｳｷﾖｳﾄﾁﾖｳ", child(adapter, 1, 1, "GROUP"));
        view.expandGroup(1);
        // The group is expanded before its child row is rendered and its text views are checked.
        ViewGroup row = (ViewGroup) adapter.getChildView(1, 1, false, null, view);
        assertEquals("東京都庁", ((TextView) row.findViewById(R.id.office_kanji_txt)).getText().toString());
        // The address line joins town and street. The zip gains a hyphen after its third digit, so
        // 1008994 becomes 100-8994.
        assertEquals("丸の内３丁目８－１", ((TextView) row.findViewById(R.id.offic_address)).getText().toString());
        assertEquals("100-8994", ((TextView) row.findViewById(R.id.child_zip_code)).getText().toString());

        clickChild(view, 1, 0);
        // Child 0 is あおぞら銀行, and office details are opened with type 0.
        assertDetail(list, 0, "1008799");
    }

    private static int press(BaseResultListActivity list, String head) {
        ExpandableListView view = list.findViewById(R.id.zip_result_list);
        // The kana buttons are taken to be the second child of the list's parent. Every button
        // whose label equals head is clicked. If no label matches, nothing is clicked and the
        // selection stays where it was.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) view.getParent()).getChildAt(1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            if (button.getText().toString().equals(head)) {
                button.performClick();
            }
        }
        // Returns the flat position the button moved the selection to.
        return view.getSelectedItemPosition();
    }

    @Test
    public void kanaButtonsScrollBothCityLists() {
        Rows.residence("1000001", "ﾄｳｷｮｳﾄ", "ｱｷｼ", "ｱ", "東京都", "昭島市", "町1");
        Rows.residence("1000002", "ﾄｳｷｮｳﾄ", "ｶﾏｼ", "ｶ", "東京都", "釜市", "町2");
        Rows.residence("1000003", "ﾄｳｷｮｳﾄ", "ﾀﾁｼ", "ｲ", "東京都", "立市", "町3");
        Rows.residence("1000004", "ﾄｳｷｮｳﾄ", "ﾀﾁｼ", "ｻ", "東京都", "立市", "町4");
        Rows.residence("1000005", "ﾄｳｷｮｳﾄ", "ﾀﾁｼ", "ﾊ", "東京都", "立市", "町5");
        // Collapsed, the groups sort as ｱｷｼ, ｶﾏｼ and ﾀﾁｼ. No city starts in the ｻ row, so pressing
        // ｻ lands on the next group, ﾀﾁｼ at position 2.
        ResidenceCityResultListActivity residences = Robolectric.buildActivity(ResidenceCityResultListActivity.class,
                new Intent().putExtra("AOBO_Search_item_value", "東京都")).setup().get();
        // Collapsed, the groups' city kana are scanned; expanded, the towns' kana in that group.
        assertEquals(2, press(residences, "ｻ"));
        ((ExpandableListView) residences.findViewById(R.id.zip_result_list)).expandGroup(2);
        // Expanding a group retitles the screen with the prefecture and city joined.
        assertEquals("東京都立市", residences.getTitle().toString());
        // Flat positions run as follows: the first two groups at 0 and 1, 立市 at 2, and its towns
        // ｲ, ｻ and ﾊ at 3, 4 and 5. Nothing starts in the ﾅ row, so ﾊ at 5 is chosen.
        assertEquals(2 + 1 + 2, press(residences, "ﾅ"));

        // There are three offices in 港区 and one in 北区, and the expected positions below show that
        // 港区 becomes group 1.
        Rows.office("1000011", "ｱ", "ア社", "東京都", "港区", "町", "1", "局");
        Rows.office("1000012", "ｻ", "サ社", "東京都", "港区", "町", "2", "局");
        Rows.office("1000013", "ﾅ", "ナ社", "東京都", "港区", "町", "3", "局");
        Rows.office("1000014", "ｶ", "カ社", "東京都", "北区", "町", "4", "局");
        OfficeCityResultListActivity offices = Robolectric.buildActivity(OfficeCityResultListActivity.class,
                new Intent().putExtra("AOBO_Search_item_value", "東京都")).setup().get();
        // Office groups carry no kana, so the collapsed list stays at its top.
        assertEquals(0, press(offices, "ﾀ"));
        ((ExpandableListView) offices.findViewById(R.id.zip_result_list)).expandGroup(1);
        // 北区 sits at 0 and 港区 at 1, with its offices ｱ, ｻ and ﾅ at 2, 3 and 4. ﾀ has no earlier
        // match, so ﾅ at 4 is chosen.
        assertEquals(1 + 1 + 2, press(offices, "ﾀ"));
    }
}

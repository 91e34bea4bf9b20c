/*
 * Shared base for the search result screens. It shows an expandable list whose group rows come
 * from entries and whose children come from groupedEntries at the same index, and keeps at most
 * one group open. It retitles the screen after the open group's city and scrolls to the first row
 * at or after a tapped letter button. onCreate reads the base title from the intent, gets a
 * ZipDatabase helper and registers this activity as child click, expand and collapse listener.
 * This class never fills entries, groupedEntries or adapter itself, and it closes the helper in
 * onDestroy.
 */
package com.symevo.japanzipcode;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseResultListActivity extends AppCompatActivity implements ExpandableListView.OnChildClickListener
        , ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener {

    /**
     * The group expanded last on this screen. -1 means no group is expanded.
     */
    private int lastExpandedGroup = -1;

    protected SQLiteDatabase database;
    protected ZipDatabase dbHelper;
    protected String titleBase;
    protected List<Map<String, String>> entries = new ArrayList<>();
    protected List<List<Map<String, String>>> groupedEntries = new ArrayList<>();
    protected BaseExpandableListAdapter adapter;
    protected ExpandableListView resultList;
    /**
     * True while some group is open; it picks which list onButtonClicked searches.
     */
    private boolean groupExpanded = false;
    /**
     * Group opened most recently; onGroupCollapse compares against it so that collapsing an older
     * group does not clear the open state.
     */
    private int currentGroup;

    /**
     * Finds the first row whose first character is not below the button's first character,
     * comparing UTF-16 char values. With a group open, it searches that group's children, using
     * GROUP on screens whose local class name starts with "Office" and CHILD otherwise. For
     * children "あ…", "い…", "か…" and button "か", the loop stops at index 2. If no row qualifies,
     * the index ends at the list size.
     */
    public void onButtonClicked(View view) {

        String text = ((Button)view).getText().toString();

        // 押されたボタンの文字以降で最初の行へ移動
        if ( groupExpanded ) {
            Log.d("Expanded:","row " + lastExpandedGroup );

            int index = 0;
            List<Map<String,String>> children = groupedEntries.get(lastExpandedGroup);

            for( Map<String, String> child : children ) {
                String group = null;
                if (this.getLocalClassName().startsWith("Office"))
                    group = child.get("GROUP");
                else
                    group = child.get("CHILD");

                if (text.charAt(0) <= group.charAt(0))
                    break;
                index++;
            }

            // The flat position is counted from the expanded group's row, which holds because only
            // one group stays open. For example, group 2 with index 3 scrolls to row 6.
            resultList.setSelectionFromTop(lastExpandedGroup + 1 + index, 0);
        } else {
            int index = 0;
            for( Map<String, String> group : entries ) {
                String target = group.get("CHILD");
                // An empty CHILD stops the scan there, since charAt(0) would throw on it.
                if (target.length() == 0 || text.charAt(0) <= target.charAt(0))
                    break;
                index++;
            }

            resultList.setSelectionFromTop(index, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_list);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        Intent intent = getIntent();
        titleBase = intent.getStringExtra("AOBO_Search_item_value");
        setTitle(titleBase);

        dbHelper = ZipDatabase.getInstance( getApplicationContext(), "AOBO_ZIP", null, 1);
        database = dbHelper.getDatabase();

        resultList = findViewById(R.id.zip_result_list);
        resultList.setOnGroupExpandListener(this);
        resultList.setOnChildClickListener(this);
        resultList.setOnGroupCollapseListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_close, menu);
        return true;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        dbHelper.close();
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        setTitle(titleBase);

        if ( groupPosition == currentGroup ) {
            groupExpanded = false;
            lastExpandedGroup = -1;
        }

    }

    @Override
    public void onGroupExpand(int groupPosition) {


        // currentGroup is set before the previous group is collapsed, so the collapse callback
        // fired by collapseGroup sees a different position and leaves groupExpanded true.
        groupExpanded = true;
        currentGroup = groupPosition;

        if (lastExpandedGroup != groupPosition) {

            // Collapsing the old group first also resets the title through onGroupCollapse, which
            // the new title set below then replaces.
            resultList.collapseGroup(lastExpandedGroup);

            lastExpandedGroup = groupPosition;
            Map<String,String> record = entries.get(groupPosition);
            // GROUP must contain a space, or terms[1] throws.
            if ( record != null ) {
                String group = record.get("GROUP");
                // The title gets the second space-separated word of GROUP, the city; GROUP
                // "東京都 千代田区" gives titleBase + "千代田区".
                String[] terms = group.split( " " );
                String title = titleBase + terms[1];
                setTitle( title );
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The close menu item acts like the back key and leaves through the default back
            // handling.
            case R.id.action_comm_close:
                super.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {

        super.onStart();

    }

}

/*
 * Shows residence areas as an expandable list of city groups with town children. onCreate builds
 * the adapter over the inherited entries and groupedEntries, fills them from
 * findResidencesByPrefecture with titleBase as keyword, then asks the adapter to redraw. A child
 * tap opens DetailActivity with type 1 and that row's zipcode.
 */
package com.symevo.japanzipcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists residence areas found for the keyword, grouped into runs of equal city.
 */
public class ResidenceCityResultListActivity extends BaseResultListActivity {

    @Override
    public boolean onChildClick(ExpandableListView exListView
            , View view, int groupPos, int childPos, long l) {
        // groupPos indexes groupedEntries, which loadGroups keeps parallel to the group list.
        Map<String, String> item = groupedEntries.get(groupPos).get(childPos);

        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("ZIPCODE_KEY", item.get("ZIPCODE_KEY"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new ResidenceGroupAdapter(this, entries, groupedEntries);
        resultList.setAdapter(adapter);
        loadGroups(titleBase);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same grouping as the office list: equal cities must be contiguous, and groupedEntries[i]
     * belongs to entries[i]. The label and kana come from the run's first row.
     */
    private void loadGroups(String keyword) {
        List<AddressBase> sourceList = dbHelper.findResidencesByPrefecture(database, keyword);
        List<Map<String, String>> child = null;
        String priCity = "";
        for (AddressBase address : sourceList) {
            String cur = address.getCity();
            // priCity starts empty, so the first row opens a group unless its city is empty.
            // Example: cities A, A, B give group A with two towns and group B with one.
            if (!cur.equals(priCity)) {
                if (child != null) {
                    groupedEntries.add(child);
                }
                Map<String, String> group = new HashMap<>();
                group.put("GROUP", address.getPrefecture() + " " + address.getCity());
                group.put("CHILD", address.getCityKana());
                entries.add(group);
                child = new ArrayList<>();
                Map<String, String> data = new HashMap<>();
                data.put("GROUP", address.getTown());
                data.put("ZIPCODE_KEY", address.getZipCode());
                data.put("CHILD", address.getTownKana());
                child.add(data);
                priCity = cur;
            } else {
                Map<String, String> data = new HashMap<>();
                data.put("GROUP", address.getTown());
                data.put("CHILD", address.getTownKana());
                data.put("ZIPCODE_KEY", address.getZipCode());
                child.add(data);
            }
        }
        // Adds the last open group; with no rows child is still null, so a single null is added.
        groupedEntries.add(child);
    }
}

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
 * Lists the offices found for the keyword, grouped into runs of equal city.
 */
public class OfficeCityResultListActivity extends BaseResultListActivity {

    @Override
    public boolean onChildClick(ExpandableListView expandableListView
            , View view, int groupPosition, int childPosition, long l) {
        Map<String, String> item = groupedEntries.get(groupPosition).get(childPosition);

        Intent intent = new Intent(this, DetailActivity.class);
        // 0 marks an office record for DetailActivity.
        intent.putExtra("type", 0);
        intent.putExtra("ZIPCODE_KEY", item.get("ZIPCODE_KEY"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new OfficeGroupAdapter(this, entries, groupedEntries);
        resultList.setAdapter(adapter);
        loadGroups(titleBase);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows are grouped while the city stays the same, so equal cities must come out of the
     * query next to each other. Group i's children sit at groupedEntries[i]. With no rows,
     * entries stays empty and one null entry is added to groupedEntries.
     */
    private void loadGroups(String keyword) {
        List<Address> sourceList = dbHelper.findOfficesByPrefecture(database, keyword);
        List<Map<String, String>> child = null;
        String priCity = "";
        for (Address address : sourceList) {
            String cur = address.getCity();
            // A new city starts a new group. The group label takes prefecture and city from
            // the first row of the run.
            if (!cur.equals(priCity)) {
                if (child != null) {
                    groupedEntries.add(child);
                }
                Map<String, String> group = new HashMap<>();
                group.put("GROUP", address.getPrefecture() + " " + address.getCity());
                group.put("CHILD", "");
                entries.add(group);
                child = new ArrayList<>();
                Map<String, String> data = new HashMap<>();
                data.put("GROUP", address.getOfficeKana());
                data.put("ZIPCODE_KEY", address.getZipCode());
                data.put("CHILD", address.getOfficeKanji());
                data.put("OFFICE_ADDR", address.getTown() + address.getStreetAddress());
                child.add(data);
                priCity = cur;
            } else {
                Map<String, String> data = new HashMap<>();
                data.put("GROUP", address.getOfficeKana());
                data.put("ZIPCODE_KEY", address.getZipCode());
                data.put("CHILD", address.getOfficeKanji());
                data.put("OFFICE_ADDR", address.getTown() + address.getStreetAddress());
                child.add(data);
            }
        }
        // Adds the children of the last run, which the loop never flushes.
        groupedEntries.add(child);
    }
}

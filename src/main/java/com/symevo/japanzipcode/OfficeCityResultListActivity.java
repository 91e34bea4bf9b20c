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
 * Lists the offices found for the keyword, grouped into runs of equal prefecture.
 */
public class OfficeCityResultListActivity extends BaseResultListActivity {

    @Override
    public boolean onChildClick(ExpandableListView expandableListView
            , View view, int groupPosition, int childPosition, long l) {
        Map<String, String> item = childItems.get(groupPosition).get(childPosition);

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
        adapter = new OfficeGroupAdapter(this, groupItems, childItems);
        listView.setAdapter((OfficeGroupAdapter)adapter);
        loadGroups(keyword);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows are grouped while the prefecture stays the same, so equal prefectures must come out of
     * the query next to each other. Group i's children sit at childItems[i]. With no rows,
     * groupItems stays empty and one null entry is added to childItems.
     */
    private void loadGroups(String keyword) {
        List<Address> sourceList = zipDatabase.findOfficesByPrefecture(database, keyword);
        List<Map<String, String>> child = null;
        String priCity = "";
        for (Address address : sourceList) {
            String cur = address.getPrefecture();
            // A new prefecture starts a new group. The group label takes prefecture and city from
            // the first row of the run.
            if (!cur.equals(priCity)) {
                if (child != null) {
                    childItems.add(child);
                }
                Map<String, String> group = new HashMap<>();
                group.put("GROUP", address.getPrefecture() + " " + address.getCity());
                group.put("CHILD", "");
                groupItems.add(group);
                child = new ArrayList<>();
                Map<String, String> data = new HashMap<>();
                data.put("GROUP", address.getNameKanji());
                data.put("ZIPCODE_KEY", address.getZipcodeKey());
                data.put("CHILD", address.getNameKana());
                data.put("OFFICE_ADDR", address.getTown() + address.getBlock());
                child.add(data);
                priCity = cur;
            } else {
                Map<String, String> data = new HashMap<>();
                data.put("GROUP", address.getNameKanji());
                data.put("ZIPCODE_KEY", address.getZipcodeKey());
                data.put("CHILD", address.getNameKana());
                data.put("OFFICE_ADDR", address.getTown() + address.getBlock());
                child.add(data);
            }
        }
        // Adds the children of the last run, which the loop never flushes.
        childItems.add(child);
    }
}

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
 * Lists residence areas found for the keyword, grouped into runs of equal prefecture.
 */
public class ResidenceCityResultListActivity extends BaseResultListActivity {

    @Override
    public boolean onChildClick(ExpandableListView exListView
            , View view, int groupPos, int childPos, long l) {
        Map<String, String> item = childItems.get(groupPos).get(childPos);

        Intent intent = new Intent(this, DetailActivity.class);
        // 1 marks a residence record for DetailActivity.
        intent.putExtra("type", 1);
        intent.putExtra("ZIPCODE_KEY", item.get("ZIPCODE_KEY"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new ResidenceGroupAdapter(this, groupItems, childItems);
        listView.setAdapter((ResidenceGroupAdapter)adapter);
        loadGroups(keyword);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same grouping as the office list: equal prefectures must be contiguous, and childItems[i]
     * belongs to groupItems[i]. The label and kana come from the run's first row.
     */
    private void loadGroups(String keyword) {
        List<AddressBase> sourceList = zipDatabase.findResidencesByPrefecture(database, keyword);
        List<Map<String, String>> child = null;
        String priCity = "";
        for (AddressBase address : sourceList) {
            String cur = address.getPrefecture();
            if (!cur.equals(priCity)) {
                if (child != null) {
                    childItems.add(child);
                }
                Map<String, String> group = new HashMap<>();
                group.put("GROUP", address.getPrefecture() + " " + address.getCity());
                group.put("CHILD", address.getCityKana());
                groupItems.add(group);
                child = new ArrayList<>();
                Map<String, String> data = new HashMap<>();
                data.put("GROUP", address.getTown());
                data.put("ZIPCODE_KEY", address.getZipcodeKey());
                data.put("CHILD", address.getTownKana());
                child.add(data);
                priCity = cur;
            } else {
                Map<String, String> data = new HashMap<>();
                data.put("GROUP", address.getTown());
                data.put("CHILD", address.getTownKana());
                data.put("ZIPCODE_KEY", address.getZipcodeKey());
                child.add(data);
            }
        }
        // Adds the children of the last run, which the loop never flushes.
        childItems.add(child);
    }
}

/*
 * Backs an expandable list with two parallel lists: groups holds one record per group row, and
 * children holds that group's child records at the same index. Each record is a string map read by
 * the keys CHILD, GROUP and ZIPCODE_KEY. Group rows show CHILD, GROUP and a count of that group's
 * children, while child rows show CHILD, GROUP and a hyphenated zip code. The given lists are
 * stored, not copied, so the owner's changes show on the next redraw.
 */
package com.symevo.japanzipcode;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class ResidenceGroupAdapter extends BaseExpandableListAdapter {

    protected Activity activity = null;
    protected List<Map<String,String>> groups;
    protected List<List<Map<String, String>>> children;

    /**
     * groups and children must be the same length, since getGroupView reads children at every
     * group position.
     */
    public ResidenceGroupAdapter(Activity act, List<Map<String,String>> _groups
            , List<List<Map<String, String>>> _children) {

        activity = act;
        groups = _groups;
        children = _children;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // 対応する位置の子要素を返す
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return children.get(groupPosition).size() + childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflating with a null parent skips the layout's root layout parameters; the holder
            // stored as the tag lets reused rows skip findViewById.
            convertView = inflater.inflate(R.layout.child_item_view, null);
            ExpandableViewHolder vHolder = new ExpandableViewHolder();
            vHolder.primaryText = convertView.findViewById(R.id.childTxt1);
            vHolder.secondaryText = convertView.findViewById(R.id.childTxt2);
            vHolder.zipCodeText = convertView.findViewById(R.id.child_zip_code);
            convertView.setTag(vHolder);
        }

        ExpandableViewHolder vHolder = (ExpandableViewHolder) convertView.getTag();

        // 対応する位置の子要素を取得
        Map<String, String> record = children.get(groupPosition).get(childPosition);

        vHolder.primaryText.setText(record.get("CHILD"));
        vHolder.secondaryText.setText(record.get("GROUP"));

        // ZIPCODE_KEY must hold at least three characters: "1000001" becomes "100-0001", while
        // null or shorter values throw.
        String zipcode = record.get("ZIPCODE_KEY");
        String zip1 = zipcode.substring(0,3);
        String zip2 = zipcode.substring(3);
        vHolder.zipCodeText.setText(zip1 + "-" + zip2);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // ここで子要素の数を返す
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // 対応する位置のグループ要素を返す
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // ここにグループの数を返す
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.group_item_view, null);
            ExpandableViewHolder vHolder = new ExpandableViewHolder();
            vHolder.primaryText = convertView.findViewById(R.id.groupTxt1);
            vHolder.secondaryText = convertView.findViewById(R.id.groupTxt2);
            vHolder.countText = convertView.findViewById(R.id.group_count);
            convertView.setTag(vHolder);
        }

        ExpandableViewHolder vHolder = (ExpandableViewHolder) convertView.getTag();

        // 対応する位置のグループ要素を取得
        Map<String,String> group = groups.get(groupPosition);

        vHolder.primaryText.setText(group.get("CHILD"));
        vHolder.secondaryText.setText(group.get("GROUP"));
        // The count is the child list size followed by "件"; a group with 12 children shows "12件".
        vHolder.countText.setText(children.get(groupPosition).size() + "件");

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for ExpandableListView to deliver child clicks to an
        // OnChildClickListener.
        return true;
    }

    /**
     * One holder type serves both row kinds: group rows leave zipCodeText unset, and child rows
     * leave countText unset.
     */
    static class ExpandableViewHolder {
        protected TextView primaryText;
        protected TextView secondaryText;
        protected TextView zipCodeText;
        protected TextView countText;
    }
}

/*
 * Shows regions as expandable groups with their prefectures as children, keeps one group open at a
 * time, and passes the first part of a tapped child's entry to the subclass through
 * onChildSelected. onCreateView takes the region and prefecture lists from AreaData, turns each
 * entry into a map with GROUP and CHILD keys, and binds the maps through a
 * SimpleExpandableListAdapter to platform list rows. Prefecture lists are matched to regions by
 * index, so children must list them in the same order as groups and hold at least one list per
 * region.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.fragment.app.Fragment;

import aobo.comm.AreaData;

import com.symevo.japanzipcode.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PrefectureListFragment extends Fragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener {

	/**
	 * Index of the open group, or -1 before any group has been opened. Being static, it is shared
	 * by every instance and survives a recreated view.
	 */
	private static int expandedGroup = -1;
	
	ExpandableListView listView;
	List<String> groups;
	List<List<String>> children;
	
	@Override
	public void onResume() {
		super.onResume();
	}
	public abstract void onChildSelected(final String zipcode);
	
	@Override	
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		final ExpandableListAdapter adapter = parent.getExpandableListAdapter();
		// Children are the maps built in onCreateView, so the GROUP key holds the first part of
		// the child entry, not a region name.
		final Map<String, String> item = (Map<String, String>) adapter.getChild(groupPosition, childPosition);
		onChildSelected(item.get("GROUP"));
		return true;
	}
	
	@Override
	public void onGroupExpand(final int groupPosition) {
		// Expanding a different group collapses the one recorded before it. For example, opening
		// group 2 and then group 5 collapses 2 and records 5; opening 5 again changes nothing.
		if(groupPosition != expandedGroup){
			listView.collapseGroup(expandedGroup);
			expandedGroup = groupPosition;
		}
	}
	
    /**
     * @param savedInstanceState If the fragment is being re-created from
     * a previous saved state, this is the state.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        final List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
        final List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
        
        // groups and children are parallel lists; index below pairs group i with children.get(i).
        groups = AreaData.getInstance().getRegions(getActivity());
        children = AreaData.getInstance().getPrefectures(getActivity());
        
        int index = 0;
        for (final String group : groups) {
            final Map<String, String> curGroupMap = new HashMap<String, String>();
            groupData.add(curGroupMap);
            curGroupMap.put("GROUP", group);
            // CHILD is left empty for groups; the one-line group layout shows only the GROUP text.
            curGroupMap.put("CHILD", "");
            final List<String> childAreas = children.get(index);
            final List<Map<String, String>> childMaps = new ArrayList<Map<String, String>>();
            for (final String childArea : childAreas) {
                final Map<String, String> curChildMap = new HashMap<String, String>();
                childMaps.add(curChildMap);
                // each entry holds two space-separated parts
                final String[] splitword = childArea.split(" ");
                // An entry of the form "A B" gives GROUP "A" and CHILD "B"; text after a second
                // space is dropped, and every entry must contain a space or reading index 1
                // throws.
                curChildMap.put("GROUP", splitword[0]);
                curChildMap.put("CHILD", splitword[1]);
            }
            childData.add(childMaps);
            index++;
        }
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_prefecture,
        		container, false);
        
        listView = view.findViewById(R.id.jpArea_list);
        listView.setOnChildClickListener(this);
        listView.setOnGroupExpandListener(this);
        
        //set base adapter for expandablelistview
		SimpleExpandableListAdapter adapter = new SimpleExpandableListAdapter(
				getActivity(), 
				groupData, 
				android.R.layout.simple_expandable_list_item_1,
				new String[] { "GROUP", "CHILD" }, // Name of the Group item row
				new int[] { android.R.id.text1, android.R.id.text2 }, // ID of the Group row
				childData, // List<List<Map<String, T>>>
				android.R.layout.simple_expandable_list_item_2, 
				new String[] { "GROUP", "CHILD" }, // Name of the child item row
				new int[] { android.R.id.text1, android.R.id.text2 }); // id for the child row
		listView.setAdapter(adapter);
		
        return view;
    }

}

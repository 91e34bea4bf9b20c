/*
 * Opens the city result list for a chosen prefecture, as either a residence search or an office
 * search. setSearchType stores the type in the fragment arguments as well as in the field, so
 * onChildSelected can read it back after the fragment is recreated.
 */
package com.symevo.japanzipcode;

import android.content.Intent;
import android.os.Bundle;

import app.ui.PrefectureListFragment;

public class SearchFragment extends PrefectureListFragment {
	private int searchType;
	private Intent intent;

	@Override
	public void onChildSelected(String prefecture) {
		// A fragment that the pager restores is made without setSearchType, so the type is read
		// back from the arguments.
		this.searchType = getArguments().getInt("searchType");
		// Type 1 opens the residence list; any other value opens the office list.
		if(this.searchType == 1){
	        this.intent = new Intent().setClass(this.getActivity(), ResidenceCityResultListActivity.class);
		} else {
	        this.intent = new Intent().setClass(this.getActivity(), OfficeCityResultListActivity.class);
		}
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("AOBO_Search_item_value", prefecture);
        this.startActivity(intent);
	}
	
	public void setSearchType(int type){
		this.searchType = type;
		Bundle arguments = new Bundle();
		arguments.putInt("searchType", type);
		setArguments(arguments);
	}
}

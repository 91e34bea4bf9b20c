package com.symevo.japanzipcode;

import android.content.Intent;

import app.ui.PrefectureListFragment;

public class SearchFragment extends PrefectureListFragment {
	private int searchType;
	private Intent intent;

	@Override
	public void onChildSelected(String prefecture) {
		// Type 1 opens residence results and any other value opens office results. The prefecture
		// is passed in the extra AOBO_Search_item_value.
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
	}
}

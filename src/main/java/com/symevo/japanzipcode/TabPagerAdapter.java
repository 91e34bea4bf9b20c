/*
 * Supplies the three pages of a ViewPager2: position 0 is the bookmarks fragment, position 1 a
 * SearchFragment with search type 1, and position 2 one with search type 0.
 */
package com.symevo.japanzipcode;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class TabPagerAdapter extends FragmentStateAdapter {

    public TabPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    @Override
    public Fragment createFragment(int position) {

        // Each call builds a new fragment, and the search type is set before it is returned.
        if ( position == 0 )
            return new FavoriteFragment();
        else if ( position == 1) {
            SearchFragment fragment = new SearchFragment();
            fragment.setSearchType(1);
            return fragment;
        }
        else {
            SearchFragment fragment = new SearchFragment();
            fragment.setSearchType(0);
            return fragment;
        }

    }
}

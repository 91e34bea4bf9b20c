/*
 * Checks the start path. LaunchActivity must start MainActivity, and MainActivity built from that
 * same intent must show three tabs, with 住所 as the second one. The results list must be hidden at
 * start, and an AdView must sit first in the banner area.
 */
package com.symevo.japanzipcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherHandsOverToMainWithThreeTabs() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building from the launcher's own intent carries over any extras it set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("住所", tabs.getTabAt(1).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.recycler_view).getVisibility());
        // The banner area holds the ad stand-in's view.
        ViewGroup ads = main.findViewById(R.id.ads_area);
        // AdView here fetches nothing, so this check needs no network.
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }
}

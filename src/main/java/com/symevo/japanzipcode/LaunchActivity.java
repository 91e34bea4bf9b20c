/*
 * Fills in BaseLaunchActivity with an empty prepare step and MainActivity as the next activity.
 */
package com.symevo.japanzipcode;

import aobo.comm.BaseLaunchActivity;

public class LaunchActivity extends BaseLaunchActivity {

    @Override
    protected void prepare() {
    }

    @Override
    protected Class<?> getNextActivity() {
        return MainActivity.class;
    }
}

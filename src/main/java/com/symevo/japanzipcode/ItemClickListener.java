/*
 * Callback for a tapped row, given its view and adapter position.
 */
package com.symevo.japanzipcode;

import android.view.View;

public interface ItemClickListener {

    public void onItemClick(View view, int position);

}

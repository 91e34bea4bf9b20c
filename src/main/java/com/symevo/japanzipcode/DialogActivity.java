/*
 * Reads the imported extra to pick a success or failure message, shows it in an
 * AlertDialogFragment, and clears the progress dialog that MainActivity keeps in a static field.
 */
package com.symevo.japanzipcode;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AlertDialogFragment;

/**
 * Hosts the dialog shown after the database update, reporting whether it succeeded. The dialog
 * finishes this activity when it closes.
 */
public class DialogActivity extends AppCompatActivity {

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        final AlertDialogFragment alertDialog = AlertDialogFragment
    			.newInstance(getString(getIntent().getBooleanExtra("imported", true)
    					? R.string.finished_update_db : R.string.failed_update_db), getString(R.string.app_name), true);
        alertDialog.show(getSupportFragmentManager(), "alert");
        // The static reference ends up null on every path except when dismiss throws, in which
        // case it still holds the dialog.
        if(MainActivity.progressDialog != null && MainActivity.progressDialog.isShowing()) {
    		try {
        		MainActivity.progressDialog.dismiss();
        		MainActivity.progressDialog = null;
    		}catch(final RuntimeException e) {
    			// ignore
    		}
    	}else {
    		MainActivity.progressDialog = null;
    	}
    }
    
}

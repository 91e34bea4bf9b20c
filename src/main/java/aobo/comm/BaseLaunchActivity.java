/*
 * Runs the subclass's prepare step, then starts the activity it names and finishes itself, so the
 * launch screen does not stay on the back stack. prepare always completes before the next activity
 * is started.
 */
package aobo.comm;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launch screen: prepares the app, then hands over to the next activity and finishes.
 */
public abstract class BaseLaunchActivity extends AppCompatActivity {

    protected abstract void prepare();

    protected abstract Class<?> getNextActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepare();
        startActivity(new Intent(this, getNextActivity()));
        finish();
    }
}

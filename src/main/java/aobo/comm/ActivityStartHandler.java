/*
 * A static hook that receives the started activity and returns at once, so calling it has no
 * effect.
 */
package aobo.comm;

import android.app.Activity;

/**
 * The start hook of the maker's shared package, whose behaviour the project does not show: the
 * app calls it from MainActivity.onStart, and here it does nothing.
 */
public class ActivityStartHandler {

    public static void onStart(Activity activity) {
    }
}

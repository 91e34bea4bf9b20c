/*
 * Measures the activity window's usable width in density-independent pixels and counts widths
 * above 600 dp as tablets.
 */
package app.util;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowInsets;
import android.view.WindowMetrics;

public class ScreenUtil {
    public static int getScreenWidthDp(Activity activity) {
        int width;
        // From Android 11 on, the width is the window bounds minus the left and right system bar
        // insets; older versions read the display width in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
            Insets insets = metrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            width = metrics.getBounds().width() - insets.left - insets.right;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            width = displayMetrics.widthPixels;
        }
        // Dividing pixels by density gives dp: 1080 px at density 3.0 is 360 dp, which is below
        // the tablet threshold.
        return (int) (width / activity.getResources().getDisplayMetrics().density);
    }

    public static boolean isTablet(Activity activity) {
        return getScreenWidthDp(activity) > 600;
    }
}

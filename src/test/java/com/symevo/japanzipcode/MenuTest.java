/*
 * Drives the main screen's options menu and the web search screen under Robolectric and checks
 * what each one opens. The about item must put a dialog under the fragment tag "about", the
 * other-apps item must start a VIEW intent for the store page, and the search screen must load a
 * search URL built from its SEARCH_KEY extra into the WebView.
 */
package com.symevo.japanzipcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import aobo.comm.WebSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void aboutShowsTheAboutDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_about);
        // The dialog's fragment transaction is queued, so the main looper must be idled before
        // findFragmentByTag; without this step the lookup gives null.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment about = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("about");
        TextView message = about.getDialog().findViewById(R.id.alert_message);
        assertEquals(main.getString(R.string.about_msg), message.getText().toString());
    }

    @Test
    public void otherAppsOpensTheStorePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_aobo_apps);
        // getNextStartedActivity takes the intent the click passed to startActivity; nothing is
        // actually launched.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", store.getDataString());
    }

    @Test
    public void webSearchLoadsTheSearchForItsText() {
        Intent intent = new Intent().putExtra("SEARCH_KEY", "東京都 丸の内");
        WebSearchActivity web = Robolectric.buildActivity(WebSearchActivity.class, intent).setup().get();
        // The WebView is expected to be the first child of the content frame, so the activity must
        // use it directly as its content view.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // The keyword is percent-encoded as UTF-8 with the space written as +, in the form
        // URLEncoder gives; for example, 東 becomes %E6%9D%B1.
        assertEquals("https://www.google.com/search?q=%E6%9D%B1%E4%BA%AC%E9%83%BD+%E4%B8%B8%E3%81%AE%E5%86%85",
                shadowOf(view).getLastLoadedUrl());
    }
}

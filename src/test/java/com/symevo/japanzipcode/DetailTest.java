/*
 * Robolectric tests for DetailActivity, opened directly with a type extra (1 for a residence, 0
 * for an office) and a zip. setUp stores one residence with its romaji and one office. Each test
 * checks the fields shown, what tapping a section copies to the clipboard, and the actions that
 * start mail, web search, bookmarking, speech and closing.
 */
package com.symevo.japanzipcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import aobo.comm.WebSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * Kept from setUp so a test can read bookmarks straight from the database.
     */
    private ZipDatabase zipdb;

    @Before
    public void setUp() {
        zipdb = Rows.freshDatabase();
        Rows.residence("1000005", "ﾄｳｷｮｳﾄ", "ﾁﾖﾀﾞｸ", "ﾏﾙﾉｳﾁ", "東京都", "千代田区", "丸の内");
        Rows.roma("1000005", "MARUNOUCHI", "CHIYODA KU", "TOKYO TO");
        Rows.office("1638001", "ﾄｳｷﾖｳﾄﾁﾖｳ", "東京都庁", "東京都", "新宿区", "西新宿", "２丁目８－１", "新宿");
    }

    /**
     * Because setup() is used, the activity has already been created, started and resumed when the
     * checks run.
     */
    private static DetailActivity open(int type, String zip) {
        Intent intent = new Intent().putExtra("type", type).putExtra("ZIPCODE_KEY", zip);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private static String text(DetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static String tapAndCopy(DetailActivity detail, int section) {
        detail.findViewById(section).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip. If the tap copied nothing, getPrimaryClip
        // returns null and this line throws.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void residenceDetailShowsTheAddressWithRomajiAndCopiesIt() {
        DetailActivity detail = open(1, "1000005");
        // The title shows 〒, the first three digits, a hyphen and the last four.
        assertEquals("〒100-0005", detail.getTitle().toString());
        assertEquals("ﾄｳｷｮｳﾄﾁﾖﾀﾞｸﾏﾙﾉｳﾁ", text(detail, R.id.location_kana));
        assertEquals("東京都千代田区丸の内", text(detail, R.id.location_kanji));
        // The romaji is stored town first (MARUNOUCHI, CHIYODA KU, TOKYO TO) but shown prefecture
        // first.
        assertEquals("TOKYO TO CHIYODA KU MARUNOUCHI", text(detail, R.id.location_romaji));
        assertEquals("100", text(detail, R.id.txt_old_zipcode));
        // A residence hides the office section.
        assertEquals(View.GONE, detail.findViewById(R.id.office_section).getVisibility());
        // The tip appears as a toast on the first open, and the block below checks that it does
        // not repeat.
        assertEquals(detail.getString(R.string.detail_tip), ShadowToast.getTextOfLatestToast());
        // Tapping the zip section copies the kana line and the kanji line, separated by a newline.
        assertEquals("ﾄｳｷｮｳﾄﾁﾖﾀﾞｸﾏﾙﾉｳﾁ\n東京都千代田区丸の内", tapAndCopy(detail, R.id.zipcode_section));

        // The tip shows on the first start only.
        int toasts = ShadowToast.shownToastCount();
        open(1, "1000005");
        // An unchanged count after the second open means no new toast was shown.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void officeDetailShowsNamesAddressAndHandlingOffice() {
        DetailActivity detail = open(0, "1638001");
        assertEquals("ﾄｳｷﾖｳﾄﾁﾖｳ", text(detail, R.id.office_name_kana));
        assertEquals("東京都庁", text(detail, R.id.office_name_kanji));
        assertEquals("東京都新宿区西新宿２丁目８－１", text(detail, R.id.location_kanji));
        assertEquals("163", text(detail, R.id.txt_old_zipcode));
        assertEquals("新宿", text(detail, R.id.txt_shop));
        // Office details hide the address kana and romaji rows.
        assertEquals(View.GONE, detail.findViewById(R.id.location_kana).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.location_romaji).getVisibility());
        // Tapping the office section copies the name kana and kanji, while the zip section copies
        // only the full kanji address including the street.
        assertEquals("ﾄｳｷﾖｳﾄﾁﾖｳ\n東京都庁", tapAndCopy(detail, R.id.office_section));
        assertEquals("東京都新宿区西新宿２丁目８－１", tapAndCopy(detail, R.id.zipcode_section));
        detail.findViewById(R.id.fab_mail).performClick();
        // The send intent arrives wrapped in a chooser, and its EXTRA_INTENT holds the body that
        // is checked.
        Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("\n東京都新宿区西新宿２丁目８－１\n"));
    }

    @Test
    public void actionsMailSearchBookmarkSpeakAndClose() {
        DetailActivity detail = open(1, "1000005");
        detail.findViewById(R.id.fab_mail).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The body lists the title, old zip, kana, kanji and city code, then a blank line and the
        // romaji.
        assertEquals("〒100-0005\n旧郵便番号：100\nﾄｳｷｮｳﾄﾁﾖﾀﾞｸﾏﾙﾉｳﾁ\n東京都千代田区丸の内\n市町村コード：13101"
                + "\n\nTOKYO TO CHIYODA KU MARUNOUCHI", mail.getStringExtra(Intent.EXTRA_TEXT));

        detail.findViewById(R.id.fab_search).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebSearchActivity.class.getName(), web.getComponent().getClassName());
        // The search gets the kanji address without spaces.
        assertEquals("東京都千代田区丸の内", web.getStringExtra("SEARCH_KEY"));

        detail.findViewById(R.id.fab_bookmark).performClick();
        // Bookmarking stores a row for the zip shown.
        assertEquals("1000005", ((AddressBase) zipdb.getBookmarks(zipdb.getDatabase()).get(0)).getZipCode());

        // Japanese is marked available before the menu click. onInit is then invoked here with
        // SUCCESS so the pending text is spoken.
        ShadowTextToSpeech.addLanguageAvailability(Locale.JAPANESE);
        shadowOf(detail).clickMenuItem(R.id.action_speech);
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The spoken text is the prefecture, city and town, each followed by a space.
        assertEquals("東京都 千代田区 丸の内 ", speech.getLastSpokenText());
        assertEquals(Locale.JAPANESE, speech.getCurrentLanguage());

        shadowOf(detail).clickMenuItem(R.id.action_comm_close);
        // Close finishes the activity.
        assertTrue(detail.isFinishing());
    }
}

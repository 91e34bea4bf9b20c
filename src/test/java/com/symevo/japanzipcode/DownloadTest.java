/*
 * Robolectric tests for the download-and-import path. The main screen asks before downloading a
 * postal archive, and the completion broadcast starts an import service. The service rebuilds a
 * table from the Shift_JIS CSV inside the zip and then starts DialogActivity to report success or
 * failure. Tests write their own archives with archive() and accept prompts with confirm(). They
 * call onHandleIntent directly, because building a service does not run it. The office and romaji
 * imports, the one-time residence prompt and the NumberUtil and ZipExtractor helpers are covered
 * too.
 */
package com.symevo.japanzipcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.util.NumberUtil;
import app.zip.ZipExtractor;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Kept from setUp so imported rows can be read back.
     */
    private ZipDatabase zipdb;
    /**
     * The application context, used for preferences and for the cache directory that holds test
     * archives.
     */
    private Context app;

    @Before
    public void setUp() {
        zipdb = Rows.freshDatabase();
        app = RuntimeEnvironment.getApplication();
    }

    /** Writes a Japan Post style archive: one Shift_JIS CSV inside a zip. */
    private static String archive(File file, String... lines) throws IOException {
        // The destination folder may not exist yet, so its parents are created first.
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("DATA.CSV"));
            // Lines are joined with CRLF and encoded as Shift_JIS, and the last line gets no
            // trailing break.
            zip.write(String.join("\r\n", lines).getBytes(Charset.forName("Shift_JIS")));
        }
        return file.getAbsolutePath();
    }

    /** Confirms the shown dialog and returns the id of the download it enqueued last. */
    private static long confirm(MainActivity main) {
        // The positive button enqueues the download, and idling the main looper lets that click
        // finish before the queue is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager manager = main.getSystemService(DownloadManager.class);
        Cursor downloads = manager.query(new DownloadManager.Query());
        long id = -1;
        // Walks every download and keeps the last row's id. The result stays -1 if nothing was
        // enqueued.
        while (downloads.moveToNext()) {
            id = downloads.getLong(downloads.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        return id;
    }

    @Test
    public void tabPromptDownloadsAndImportsTheResidenceArchive() throws IOException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // Selecting tab 1 shows the download prompt, because the residence flag is not set yet.
        long id = confirm(main);
        DownloadManager.Request request = shadowOf(main.getSystemService(DownloadManager.class)).getRequest(id);
        assertEquals("https://www.post.japanpost.jp/zipcode/dl/kogaki/zip/ken_all.zip",
                shadowOf(request).getUri().toString());

        // The archive is written where the request says the file lands, so the import finds it
        // there.
        archive(new File(shadowOf(request).getDestination().getPath()),
                "13101,\"100  \",\"1000005\",\"ﾄｳｷｮｳﾄ\",\"ﾁﾖﾀﾞｸ\",\"ﾏﾙﾉｳﾁ\",\"東京都\",\"千代田区\",\"丸の内\",0,0,0,0,0,0",
                "13104,\"160  \",\"1600023\",\"ﾄｳｷｮｳﾄ\",\"ｼﾝｼﾞｭｸｸ\",\"ﾆｼｼﾝｼﾞｭｸ\",\"東京都\",\"新宿区\",\"西新宿\",0,0,1,0,0,0");
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast comes after pause and stop, so its handling must work while the activity
        // is stopped.
        controller.pause().stop(); // the user left the app while the download ran
        // EXTRA_DOWNLOAD_ID ties the broadcast to the request that was just made.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        // A finished residence download sets residence.zip in MainActivity's preferences, and that
        // flag later stops the tab prompt.
        assertTrue(main.getSharedPreferences(MainActivity.class.getName(), Context.MODE_PRIVATE)
                .getBoolean("residence.zip", false));
        assertEquals(main.getString(R.string.download_finished), ShadowToast.getTextOfLatestToast());
        // The static progress dialog stays up while the service imports.
        assertTrue(MainActivity.progressDialog.isShowing());
        Intent start = shadowOf(main).getNextStartedService();
        assertEquals(ResidenceIntentService.class.getName(), start.getComponent().getClassName());

        // Creating the service does not handle its intent, so onHandleIntent is called directly.
        ResidenceIntentService service = Robolectric.buildService(ResidenceIntentService.class, start).create().get();
        service.onHandleIntent(start);
        Address imported = zipdb.findResidenceByZipcode(zipdb.getDatabase(), "1600023");
        assertEquals("西新宿", imported.getTown());
        assertEquals("ﾆｼｼﾝｼﾞｭｸ", imported.getTownKana());
        // An empty zip search returns every residence row, here the two that were imported.
        assertEquals(2, zipdb.searchResidencesByZipcode(zipdb.getDatabase(), "").size());

        // The dialog is held before DialogActivity runs, because the static field is cleared
        // afterwards.
        AlertDialog progress = MainActivity.progressDialog;
        // The service starts DialogActivity, whose fragment tagged alert carries the result
        // message.
        DialogActivity end = Robolectric.buildActivity(DialogActivity.class, shadowOf(service).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment report = (DialogFragment) end.getSupportFragmentManager().findFragmentByTag("alert");
        assertEquals(end.getString(R.string.finished_update_db),
                ((TextView) report.getDialog().findViewById(R.id.alert_message)).getText().toString());
        // Showing the report dismisses the progress dialog and clears the static field.
        assertFalse(progress.isShowing());
        assertNull(MainActivity.progressDialog);
    }

    @Test
    public void promptStopsOnceFlaggedAndMenusDownloadTheirArchives() {
        // commit writes synchronously, so the flag is in place before the activity reads it.
        app.getSharedPreferences(MainActivity.class.getName(), Context.MODE_PRIVATE).edit()
                .putBoolean("residence.zip", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        // With the flag set, tab 1 no longer prompts.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tabs.getTabAt(2).select();
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        // The office tab's prompt appends the archive label to the shared message.
        assertEquals(main.getString(R.string.download_msg) + "[事業所]", message.getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // On the residence tab, each menu item downloads its own archive; search stays residence.
        tabs.getTabAt(1).select();
        DownloadManager manager = main.getSystemService(DownloadManager.class);
        // Each menu item opens the prompt, and confirm accepts it and returns the id whose URL is
        // then checked.
        shadowOf(main).clickMenuItem(R.id.menu_download_office);
        assertEquals("https://www.post.japanpost.jp/zipcode/dl/jigyosyo/zip/jigyosyo.zip",
                shadowOf(shadowOf(manager).getRequest(confirm(main))).getUri().toString());
        shadowOf(main).clickMenuItem(R.id.menu_download_romaji);
        assertEquals("https://www.post.japanpost.jp/zipcode/dl/roman/ken_all_rome.zip",
                shadowOf(shadowOf(manager).getRequest(confirm(main))).getUri().toString());
        // The search field's hint stays on zip codes because the residence tab is current.
        shadowOf(main).clickMenuItem(R.id.action_search);
        EditText field = main.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);
        assertEquals(main.getString(R.string.hint_zipcode), field.getHint().toString());
    }

    @Test
    public void officeAndRomajiImportsReplaceTheirTables() throws IOException {
        // This row must disappear, because the office import replaces the whole table.
        Rows.office("9999999", "ﾌﾙｲ", "古い", "東京都", "港区", "芝", "1", "芝");
        File dir = app.getCacheDir();
        // The office CSV columns are city code, kana, name, prefecture, city, town, street, zip,
        // old zip, handling office and three flags.
        Intent office = new Intent().putExtra("com.symevo.japanzipcode.extra.zipfile", archive(new File(dir, "office.zip"),
                "13104,\"ﾄｳｷﾖｳﾄﾁﾖｳ\",\"東京都庁\",\"東京都\",\"新宿区\",\"西新宿\",\"２丁目８番１号\",\"1638001\",\"163  \",\"新宿\",0,0,0"));
        Robolectric.buildService(OfficeIntentService.class, office).create().get().onHandleIntent(office);
        assertNull(zipdb.findOfficeByZipcode(zipdb.getDatabase(), "9999999"));
        Address tocho = zipdb.findOfficeByZipcode(zipdb.getDatabase(), "1638001");
        assertEquals("ﾄｳｷﾖｳﾄﾁﾖｳ", tocho.getOfficeKana());
        // The full address joins prefecture, city, town and street.
        assertEquals("東京都新宿区西新宿２丁目８番１号", tocho.getFullAddressWithStreet());
        // The old zip keeps its padding spaces as stored.
        assertEquals("163  ", tocho.getOldZipCode());
        // The handling office ends up in the building name field.
        assertEquals("新宿", tocho.getBuildingName());

        // The romaji CSV columns are zip, then the kanji prefecture, city and town, then the
        // romaji prefecture, city and town.
        Intent roma = new Intent().putExtra("com.symevo.japanzipcode.extra.zipfile", archive(new File(dir, "roma.zip"),
                "\"1000005\",\"東京都\",\"千代田区\",\"丸の内\",\"TOKYO TO\",\"CHIYODA KU\",\"MARUNOUCHI\""));
        Robolectric.buildService(RomaIntentService.class, roma).create().get().onHandleIntent(roma);
        ZipRoma romaji = zipdb.findZipRomaByZipcode(zipdb.getDatabase(), "1000005");
        assertEquals("TOKYO TO", romaji.getPrefecture());
        assertEquals("CHIYODA KU", romaji.getCity());
        assertEquals("MARUNOUCHI", romaji.getTown());
    }

    @Test
    public void failedImportsKeepTheOldRowsAndReportTheFailure() throws IOException {
        Rows.residence("1000005", "ﾄｳｷｮｳﾄ", "ﾁﾖﾀﾞｸ", "ﾏﾙﾉｳﾁ", "東京都", "千代田区", "丸の内");
        File dir = app.getCacheDir();
        // The first line is valid and the second stops after two fields. Neither line is kept, so
        // the import is all or nothing.
        String broken = archive(new File(dir, "broken.zip"),
                "13104,\"160  \",\"1600023\",\"ﾄｳｷｮｳﾄ\",\"ｼﾝｼﾞｭｸｸ\",\"ﾆｼｼﾝｼﾞｭｸ\",\"東京都\",\"新宿区\",\"西新宿\",0,0,1,0,0,0",
                "13101,\"100  \"");
        // The same checks are run for a malformed archive and for one that does not exist.
        for (String zip : new String[]{broken, new File(dir, "missing.zip").getAbsolutePath()}) {
            Intent start = new Intent().putExtra("com.symevo.japanzipcode.extra.zipfile", zip);
            ResidenceIntentService service = Robolectric.buildService(ResidenceIntentService.class, start).create().get();
            service.onHandleIntent(start);
            // After either failure, the row that existed before must be the only one left.
            List<Address> rows = zipdb.searchResidencesByZipcode(zipdb.getDatabase(), "");
            assertEquals(1, rows.size());
            assertEquals("1000005", rows.get(0).getZipCode());
            DialogActivity end = Robolectric.buildActivity(DialogActivity.class, shadowOf(service).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment report = (DialogFragment) end.getSupportFragmentManager().findFragmentByTag("alert");
            assertEquals(end.getString(R.string.failed_update_db),
                    ((TextView) report.getDialog().findViewById(R.id.alert_message)).getText().toString());
        }
    }

    @Test
    public void numbersAndMissingArchives() throws IOException {
        // Surrounding spaces are ignored, and blank text does not count as numeric.
        assertTrue(NumberUtil.isNumeric(" 1000001 "));
        assertFalse(NumberUtil.isNumeric("東京"));
        assertFalse(NumberUtil.isNumeric("  "));
        File out = new File(app.getCacheDir(), "out.csv");
        // The directory and the file name are passed separately, and a missing archive makes
        // extract return false.
        assertFalse(ZipExtractor.extract(app.getCacheDir() + "/", "missing.zip", new FileOutputStream(out)));
    }
}

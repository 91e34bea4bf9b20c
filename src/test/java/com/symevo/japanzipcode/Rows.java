/*
 * Resets the app's static state and inserts rows straight into its residence, office and ziproma
 * tables with SQL, so each test controls exactly what a search can find. freshDatabase must run
 * first in every test. The insert helpers reach the database through getInstance with null
 * arguments, so they depend on the instance that freshDatabase created.
 */
package com.symevo.japanzipcode;

import android.database.sqlite.SQLiteDatabase;

import app.ui.PrefectureListFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Test rows in the app's own database, which starts empty for every test. */
final class Rows {

    static ZipDatabase freshDatabase() {
        // Clearing the cached singleton makes getInstance open the database anew for this test's
        // application; otherwise the object from an earlier test would be reused.
        ReflectionHelpers.setStaticField(ZipDatabase.class, "instance", null);
        // This field is static, so a group left expanded by an earlier test would carry over into
        // the next activity.
        ReflectionHelpers.setStaticField(PrefectureListFragment.class, "expandedGroup", -1);
        // Without this reset, the static dialog could still refer to an activity from a previous
        // test.
        MainActivity.progressDialog = null;
        return ZipDatabase.getInstance(RuntimeEnvironment.getApplication(), "AOBO_ZIP", null, 1);
    }

    private static SQLiteDatabase db() {
        return ZipDatabase.getInstance(null, null, null, 1).getDatabase();
    }

    /** Residence row: zip, then kana and kanji of prefecture, city and town. */
    static void residence(String zip, String prefectureKana, String cityKana, String townKana,
                          String prefecture, String city, String town) {
        // admin_code is fixed, and old_zipcode is the first three digits of the zip: "1000005" is
        // stored with "100".
        db().execSQL("INSERT INTO residence (admin_code, old_zipcode, zipcode, prefecture_kana, city_kana,"
                        + " town_kana, prefecture, city, town) VALUES ('13101', ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{zip.substring(0, 3), zip, prefectureKana, cityKana, townKana, prefecture, city, town});
    }

    /** Office row: zip, kana and kanji name, address and handling office. */
    static void office(String zip, String kana, String kanji, String prefecture, String city,
                       String town, String block, String shop) {
        // The office row follows the same pattern: fixed admin_code, and old_zipcode taken from
        // the zip's first three digits.
        db().execSQL("INSERT INTO office (admin_code, name_kana, name_kanji, prefecture, city, town,"
                        + " block, zipcode, old_zipcode, shop) VALUES ('13101', ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{kana, kanji, prefecture, city, town, block, zip, zip.substring(0, 3), shop});
    }

    static void roma(String zip, String town, String city, String prefecture) {
        db().execSQL("INSERT INTO ziproma (zipcode, town, city, prefecture) VALUES (?, ?, ?, ?)",
                new Object[]{zip, town, city, prefecture});
    }
}

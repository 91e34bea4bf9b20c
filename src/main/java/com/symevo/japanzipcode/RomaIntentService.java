/*
 * Supplies the ziproma-table steps to ZipImportService: zipFileName roma.csv, a DELETE of old rows
 * and a four-column INSERT. MainActivity's receiver starts it for any finished archive other than
 * residence.zip and office.zip.
 */
package com.symevo.japanzipcode;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class RomaIntentService extends ZipImportService {
    public RomaIntentService() {
        super("RomaIntentService");
        zipFileName = "roma.csv";
    }

    public static void start(Context context, String zippath) {
        Intent intent = new Intent(context, RomaIntentService.class);
        intent.putExtra("com.symevo.japanzipcode.extra.zipfile", zippath);
        context.startService(intent);
    }

    @Override
    void clearOldData(SQLiteDatabase db) {
        db.execSQL("DELETE FROM ziproma");
    }

    @Override
    void insertRow(SQLiteStatement insertStatement, String data) {
        // Example: "1000001","P","C","T","p","c","t" splits into seven parts; the quotes left on
        // the first and last are stripped, giving zipcode 1000001 and town t, with city c from
        // flds[5] and prefecture p from flds[4].
        String[] flds = data.split("\",\""); // split by ","
        String zipcode = flds[0];
        if (zipcode.startsWith("\""))
            zipcode = zipcode.substring(1);
        String town = flds[flds.length-1];
        if (town.endsWith("\""))
            town = town.substring(0, town.length()-1);
        insertStatement.bindString(1, zipcode); // zipcode
        insertStatement.bindString(2, town); // town
        insertStatement.bindString(3, flds[5]); // city
        insertStatement.bindString(4, flds[4]); // prefecture
    }

    @Override
    SQLiteStatement compileInsertStatement(SQLiteDatabase db) {
        String sql = "INSERT INTO ziproma (" +
                "zipcode, town, city, prefecture" +
                ") VALUES (" +
                "?,?,?,?);";
        return db.compileStatement(sql);
    }
}

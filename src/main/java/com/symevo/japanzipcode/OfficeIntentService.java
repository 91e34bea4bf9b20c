/*
 * Supplies the office-table steps to ZipImportService, which it extends: the constructor sets
 * zipFileName to office.csv, and the overrides delete old rows, compile a ten-column INSERT and
 * bind one CSV line to it. MainActivity's receiver starts it through start with the downloaded
 * archive path.
 */
package com.symevo.japanzipcode;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class OfficeIntentService extends ZipImportService {
    public OfficeIntentService() {
        super("OfficeIntentService");
        zipFileName = "office.csv";
    }

    public static void start(Context context, String zippath) {
        Intent intent = new Intent(context, OfficeIntentService.class);
        intent.putExtra("com.symevo.japanzipcode.extra.zipfile", zippath);
        context.startService(intent);
    }

    @Override
    void clearOldData(SQLiteDatabase db) {
        db.execSQL("DELETE FROM office");
    }

    /**
     * Expects an unquoted admin code, then quoted fields, then an unquoted tail. Example:
     * 1,"k","n","p","c","t","b","z","o","s",0,0 splits into nine parts; flds1 separates 1 from k,
     * flds[1] to flds[7] give n through o, and flds2 cuts the last part to s, dropping 0,0.
     */
    @Override
    void insertRow(SQLiteStatement insertStatement, String data) {
        String flds[] = data.split("\",\""); // split by ","
        String flds1[] = flds[0].split(",\""); // split by ,"
        String flds2[] = flds[flds.length - 1].split("\","); // split by ",
        insertStatement.bindString(1, flds1[0]); // admin_code
        insertStatement.bindString(2, flds1[1]); // name_kana
        insertStatement.bindString(3, flds[1]); // name_kanji
        insertStatement.bindString(4, flds[2]); // prefecture
        insertStatement.bindString(5, flds[3]); // city
        insertStatement.bindString(6, flds[4]); // town
        insertStatement.bindString(7, flds[5]); // block
        insertStatement.bindString(8, flds[6]); // zipcode
        insertStatement.bindString(9, flds[7]); // old_zipcode
        insertStatement.bindString(10, flds2[0]); // shop
    }

    @Override
    SQLiteStatement compileInsertStatement(SQLiteDatabase db) {
        String sql = "INSERT INTO office (" +
                "admin_code, name_kana, name_kanji, prefecture, city, town," +
                " block, zipcode, old_zipcode, shop" +
                ") VALUES (" +
                "?,?,?,?,?,?,?,?,?,?);";
        return db.compileStatement(sql);
    }
}

/*
 * Supplies the residence-table steps to ZipImportService: the constructor sets zipFileName to
 * residence.csv, and the overrides delete old rows, compile a nine-column INSERT and bind one CSV
 * line. MainActivity's receiver starts it through start with the downloaded archive path.
 */
package com.symevo.japanzipcode;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class ResidenceIntentService extends ZipImportService {
    public ResidenceIntentService() {
        super("ResidenceIntentService");
        zipFileName = "residence.csv";
    }

    public static void start(Context context, String zippath) {
        Intent intent = new Intent(context, ResidenceIntentService.class);
        intent.putExtra("com.symevo.japanzipcode.extra.zipfile", zippath);
        context.startService(intent);
    }

    @Override
    void clearOldData(SQLiteDatabase db) {
        db.execSQL("DELETE FROM residence");
    }

    @Override
    void insertRow(SQLiteStatement insertStatement, String data) {
        // (全国地方公共団体コード（JIS X0401、X0402）/01101,
        // （旧）郵便番号（5桁）/"060",
        // 郵便番号（7桁）/"0600000",
        // 都道府県名（カナ）/"ﾎｯｶｲﾄﾞｳ",
        // 市区町村名（カナ）/"ｻｯﾎﾟﾛｼﾁｭｳｵｳｸ",
        // 町域名（カナ）/"ｲｶﾆｹｲｻｲｶﾞﾅｲﾊﾞｱｲ",
        // 都道府県名（漢字）/"北海道","市区町村名（漢字）/"札幌市中央区","町域名（漢字）/"以下に掲載がない場合"
        String flds[] = data.split("\",\""); // split by ","
        // Example: 01101,"060","0600000","a","b","c","P","C","T",0 splits into eight parts; flds1
        // turns the first into 01101 and 060, and flds3 cuts the trailing ",0 from the last,
        // leaving T.
        String flds1[] = flds[0].split(",\""); // split by ,"
        String flds3[] = flds[flds.length-1].split("\","); // split by ",
        insertStatement.bindString(1, flds1[0]); // admin_code
        insertStatement.bindString(2, flds1[1]); // old_zipcode
        insertStatement.bindString(3, flds[1]); // zipcode
        insertStatement.bindString(4, flds[2]); // prefecture_kana
        insertStatement.bindString(5, flds[3]); // city_kana
        // flds[4] to flds[6] fill town kana, prefecture and city, following the column order of
        // the INSERT.
        insertStatement.bindString(6, flds[4]);
        insertStatement.bindString(7, flds[5]);
        insertStatement.bindString(8, flds[6]);
        insertStatement.bindString(9, flds3[0]);
    }

    @Override
    SQLiteStatement compileInsertStatement(SQLiteDatabase db) {
        String sql = "INSERT INTO residence (" +
                "admin_code, old_zipcode, zipcode, prefecture_kana, city_kana," +
                " town_kana, prefecture, city, town" +
                ") VALUES (" +
                "?,?,?,?,?,?,?,?,?);";
        return db.compileStatement(sql);
    }
}

/*
 * Reads and writes a SQLite database of Japanese postal codes with four tables: residential
 * addresses, offices, romanized addresses and bookmarks. Each lookup builds SQL with bound
 * arguments and runs it on a SQLiteDatabase the caller passes in. It then maps each cursor row by
 * column index to Address, AddressBase or ZipRoma, so the read methods depend on the column order
 * in getCreateTableStatements. Searches return at most 200 rows. Bookmarks keep only a type and a
 * zipcode, and getBookmarks turns them back into full addresses.
 */
package com.symevo.japanzipcode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ZipDatabase extends DatabaseHelper {
	/**
	 * Shared instance: getInstance creates it on the first call and ignores its arguments on later
	 * calls.
	 */
	private static ZipDatabase instance = null;
	public static HashMap<String, String> cache = new HashMap<String, String>();
	/**
	 * The format is fixed-width with the largest unit first, so sorting the created text as a
	 * string, as getBookmarks does, gives chronological order.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	
	private ZipDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
		super(context, name, factory, version);
	}
	
	public static ZipDatabase getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		if( ZipDatabase.instance == null ){
			ZipDatabase.instance = new ZipDatabase(context, name, factory, version);
		}
		return ZipDatabase.instance;
	}
	
	/**
	 * Maps full office rows (SELECT *) in table column order: admin_code at 1 becomes the
	 * municipality code, block at 7 the street address and shop at 10 the building name. Closes
	 * the cursor once every row is read.
	 */
	private void readOffices(Cursor cursor, List<Address> addresses){
	    boolean hasResult = cursor.moveToFirst();
	    while (hasResult) {
			Address address = new Address();
	    	address.setRowId(cursor.getInt(0));
	    	address.setMunicipalityCode(cursor.getString(1));
	    	address.setOfficeKana(cursor.getString(2));
	    	address.setOfficeKanji(cursor.getString(3));
	    	address.setPrefecture(cursor.getString(4));
	    	address.setCity(cursor.getString(5));
	    	address.setTown(cursor.getString(6));
	    	address.setStreetAddress(cursor.getString(7));
	    	address.setZipCode(cursor.getString(8));
	    	address.setOldZipCode(cursor.getString(9));
	    	address.setBuildingName(cursor.getString(10));
            addresses.add(address);
            hasResult = cursor.moveToNext();
	    }
		cursor.close();
	}
	
	/**
	 * Maps full residence rows in table column order and tags each as entry type 1; the kana
	 * columns 4 to 6 come before the kanji columns 7 to 9.
	 */
	private void readResidences(Cursor cursor, List<AddressBase> addresses){
	    boolean hasResult = cursor.moveToFirst();
	    while (hasResult) {
			AddressBase address = new AddressBase();
			address.setEntryType(1);
	    	address.setRowId(cursor.getInt(0));
	    	address.setMunicipalityCode(cursor.getString(1));
	    	address.setOldZipCode(cursor.getString(2));
	    	address.setZipCode(cursor.getString(3));
	    	address.setPrefectureKana(cursor.getString(4));
	    	address.setCityKana(cursor.getString(5));
	    	address.setTownKana(cursor.getString(6));
	    	address.setPrefecture(cursor.getString(7));
	    	address.setCity(cursor.getString(8));
	    	address.setTown(cursor.getString(9));
	    	
	    	// 「以下に」で始まる町域の行は除外する
	    	if(!address.getTown().startsWith("以下に")){
	    		addresses.add(address);
	    	}

            hasResult = cursor.moveToNext();
	    }

		cursor.close();
	}
	
	/**
	 * Maps the six-column office summary select in select-list order and tags each row as entry
	 * type 0; only name, address and zipcode are filled.
	 */
	private void readOfficeSummaries(Cursor cursor, List<Address> addresses){
	    boolean hasResult = cursor.moveToFirst();
	    while (hasResult) {
			Address address = new Address();
			address.setEntryType(0);
			address.setOfficeKanji(cursor.getString(0));
			address.setPrefecture(cursor.getString(1));
	    	address.setCity(cursor.getString(2));
	    	address.setTown(cursor.getString(3));
	    	address.setStreetAddress(cursor.getString(4));
	    	address.setZipCode(cursor.getString(5));
	    	addresses.add(address);
            hasResult = cursor.moveToNext();
	    }
		cursor.close();
	}
	
	/**
	 * Maps the four-column residence summary select (zipcode, prefecture, city, town) and tags
	 * each row as type 1. It leaves the cursor open, and the search methods that call it close it
	 * themselves.
	 */
	private void readResidenceSummaries(Cursor cursor, List<Address> addresses){
	    boolean hasResult = cursor.moveToFirst();
	    while (hasResult) {
			Address address = new Address();
			address.setEntryType(1);
	    	address.setZipCode(cursor.getString(0));
	    	address.setPrefecture(cursor.getString(1));
	    	address.setCity(cursor.getString(2));
	    	address.setTown(cursor.getString(3));
	    	
	    	// 「以下に」で始まる町域の行は除外する
	    	if(!address.getTown().startsWith("以下に")){
	    		addresses.add(address);
	    	}
            hasResult = cursor.moveToNext();
	    }
	}
	
	/**
	 * Removes every bookmark row with this zipcode whatever its type, so a residence bookmark and
	 * an office bookmark that share a zipcode are removed together.
	 */
	public void deleteBookmark(SQLiteDatabase db, String zipcode){
		db.execSQL("DELETE FROM bookmark where zipcode = ?", new Object[]{ zipcode });
	}

	/**
	 * Lists bookmarks newest first and resolves each zipcode to a full address, running one extra
	 * query per bookmark. Index 1 is the type and index 2 the zipcode; type 1 is looked up in
	 * residence, any other type in office.
	 */
	public List<Serializable> getBookmarks(SQLiteDatabase db){
		final StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM bookmark order by created DESC");
	    Cursor cursor = db.rawQuery(sb.toString(), null);
	    boolean hasResult = cursor.moveToFirst();
	    List<Serializable> result = new ArrayList<Serializable>();
	    for(;hasResult;hasResult = cursor.moveToNext()){
	    	int type = cursor.getInt(1);
	    	String zipcode = cursor.getString(2);
	    	
	    	// A bookmark whose zipcode has no row in its table is left out.
	    	if(type == 1){
	    		AddressBase address = findResidenceByZipcode(db, zipcode);
	    		if(address != null){
	    			address.setEntryType(1);
	    			result.add(address);
	    		}
	    	} else {
	    		AddressBase address = findOfficeByZipcode(db, zipcode);
	    		if(address != null){
	    			// findOfficeByZipcode leaves the entry type unset, so it is marked 0 here to
	    			// match readOfficeSummaries.
	    			address.setEntryType(0);
	    			result.add(address);
	    		}
	    	}
	    }
		cursor.close();
		return result;
	}
	
	/**
	 * Returns every office in the prefecture, sorted by city and then by kana name, with no row
	 * limit.
	 */
	public List<Address> findOfficesByPrefecture(SQLiteDatabase db, String prefecture){
		final List<Address> addresses = new ArrayList<Address>();
		final StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM office WHERE prefecture = ?");
		sb.append(" order by city, name_kana");
		
	    Cursor cursor = db.rawQuery(sb.toString(), new String[]{ String.valueOf(prefecture) });
	    readOffices(cursor, addresses);
		cursor.close();
		return addresses;
	}
	
	/**
	 * Searches offices by name. Full-width spaces become half-width first. If the keyword then
	 * splits into exactly two words, the first must occur in the city and the second in the office
	 * name. Otherwise the whole keyword, exactly as passed, must occur in the name.
	 */
	public List<Address> searchOfficesByName(SQLiteDatabase db, final String keyword){
		String query = null;
		String[] args = null;
		final String searchesName = 
				keyword.replace("　", " ");
		
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT name_kanji, prefecture, city, town, block, zipcode");
		sb.append(" FROM office WHERE name_kanji LIKE ?");
		sb.append(" LIMIT 200");
		query = sb.toString();
		args = new String[]{ "%" + keyword + "%" };
		
		// 2語に分かれる場合は市区町村と名称で検索する
		final String[] names = searchesName.split(" ");
		if(names.length == 2){
			sb = new StringBuilder();
			sb.append("SELECT name_kanji, prefecture, city, town, block, zipcode");
			sb.append(" FROM office WHERE city LIKE ?");
			sb.append(" AND name_kanji LIKE ?");
			sb.append(" LIMIT 200");
			query = sb.toString();
			args = new String[]{ "%" + names[0] + "%", "%" + names[1] + "%" };
		}
		final List<Address> addresses = new ArrayList<Address>();
	    Cursor cursor = db.rawQuery(query, args);
	    readOfficeSummaries(cursor, addresses);
		cursor.close();
		return addresses;
	}
	
	/**
	 * Prefix match: '150' matches every office zipcode that starts with 150, at most 200 rows.
	 */
	public List<Address> searchOfficesByZipcode(SQLiteDatabase db, String zipcode){
		final List<Address> addresses = new ArrayList<Address>();
		final StringBuilder sb = new StringBuilder();
		sb.append("SELECT name_kanji, prefecture, city, town, block, zipcode");
		sb.append(" FROM office WHERE zipcode LIKE ?");
		sb.append(" LIMIT 200");
		
	    Cursor cursor = db.rawQuery(sb.toString(), new String[]{ zipcode + "%" });
	    readOfficeSummaries(cursor, addresses);
		cursor.close();
		return addresses;
	}
	
	/**
	 * Returns the first office with exactly this zipcode, or null if none matches; when several
	 * offices share a zipcode only one comes back. Columns map as in readOffices.
	 */
	public Address findOfficeByZipcode(SQLiteDatabase db, String zipcode){
		Address address = null;
		final StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM office WHERE zipcode = ?");
		
	    Cursor cursor = db.rawQuery(sb.toString(), new String[]{ String.valueOf(zipcode) });
	    if(cursor.moveToFirst()){
	    	address = new Address();
	    	address.setRowId(cursor.getInt(0));
	    	address.setMunicipalityCode(cursor.getString(1));
	    	address.setOfficeKana(cursor.getString(2));
	    	address.setOfficeKanji(cursor.getString(3));
	    	address.setPrefecture(cursor.getString(4));
	    	address.setCity(cursor.getString(5));
	    	address.setTown(cursor.getString(6));
	    	address.setStreetAddress(cursor.getString(7));
	    	address.setZipCode(cursor.getString(8));
	    	address.setOldZipCode(cursor.getString(9));
	    	address.setBuildingName(cursor.getString(10));
	    }
		cursor.close();
		return address;
	}
	
	/**
	 * Returns every residence in the prefecture, ordered by kana city and then kana town, with no
	 * row limit; rows whose town starts with 以下に are dropped by readResidences.
	 */
	public List<AddressBase> findResidencesByPrefecture(SQLiteDatabase db, String prefecture){
		final List<AddressBase> addresses = new ArrayList<AddressBase>();
		final StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM residence WHERE prefecture = ?");
		sb.append(" order by city_kana, town_kana");
		
	    Cursor cursor = db.rawQuery(sb.toString(), new String[]{ String.valueOf(prefecture) });
	    readResidences(cursor, addresses);
		cursor.close();
		return addresses;
	}
	
	/**
	 * Applies the same two-word rule as searchOfficesByName. After full-width spaces become
	 * half-width, exactly two words search city and town separately. Any other count searches town
	 * with the keyword as passed, full-width spaces included.
	 */
	public List<Address> searchResidencesByTown(SQLiteDatabase db, String town){
		final String searchesTown = town.replace("　", " ");
		final String[] towns = searchesTown.split(" ");
    	final StringBuilder sb = new StringBuilder();
    	final String[] args;
    	// 2語に分かれる場合は市区町村と町域で検索する
    	if(towns.length == 2){
    		sb.append("SELECT zipcode, prefecture, city, town FROM residence");
    		sb.append(" WHERE city LIKE ?");
    		sb.append(" AND town LIKE ?");
    		sb.append(" LIMIT 200");
    		args = new String[]{ "%" + towns[0] + "%", "%" + towns[1] + "%" };
    	} else {
    		sb.append("SELECT zipcode, prefecture, city, town FROM residence");
    		sb.append(" WHERE town LIKE ?");
    		sb.append(" LIMIT 200");
    		args = new String[]{ "%" + town + "%" };
    	}
    	
		final List<Address> addresses = new ArrayList<Address>();
	    Cursor cursor = db.rawQuery(sb.toString(), args);
	    readResidenceSummaries(cursor, addresses);
		cursor.close();
		return addresses;
	}
	
	/**
	 * Prefix match on zipcode, capped at 200 rows. Rows with a town starting with 以下に are dropped
	 * after the limit, so fewer than 200 can come back even when more match.
	 */
	public List<Address> searchResidencesByZipcode(SQLiteDatabase db, String zipcode){
		final List<Address> addresses = new ArrayList<Address>();
		final StringBuilder sb = new StringBuilder();
		sb.append("SELECT zipcode, prefecture, city, town FROM residence WHERE zipcode LIKE ?");
		sb.append(" LIMIT 200");
		
	    Cursor cursor = db.rawQuery(sb.toString(), new String[]{ zipcode + "%" });
	    readResidenceSummaries(cursor, addresses);
		cursor.close();
		return addresses;
	}
	
	/**
	 * Builds an Address from the first residence row with exactly this zipcode, marked type 1, or
	 * returns null. Columns map as in readResidences, but here a town starting with 以下に is not
	 * skipped.
	 */
	public Address findResidenceByZipcode(SQLiteDatabase db, String zipcode){
		Address address = null;
		final StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM residence WHERE zipcode = ?");
		
	    Cursor cursor = db.rawQuery(sb.toString(), new String[]{ String.valueOf(zipcode) });
	    if(cursor.moveToFirst()){
	    	address = new Address();
	    	address.setEntryType(1);
	    	address.setRowId(cursor.getInt(0));
	    	address.setMunicipalityCode(cursor.getString(1));
	    	address.setOldZipCode(cursor.getString(2));
	    	address.setZipCode(cursor.getString(3));
	    	address.setPrefectureKana(cursor.getString(4));
	    	address.setCityKana(cursor.getString(5));
	    	address.setTownKana(cursor.getString(6));
	    	address.setPrefecture(cursor.getString(7));
	    	address.setCity(cursor.getString(8));
	    	address.setTown(cursor.getString(9));
	    }
		cursor.close();
		return address;
	}
	
	/**
	 * Looks up the romanized address for an exact zipcode, or returns null when there is no row;
	 * ziproma stores town before city and prefecture, which the indexes here follow.
	 */
	public ZipRoma findZipRomaByZipcode(SQLiteDatabase db, String zipcode){
		ZipRoma zipRoma = null;
		final StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM ziproma WHERE zipcode = ?");
		
	    Cursor cursor = db.rawQuery(sb.toString(), new String[]{ String.valueOf(zipcode) });
	    if(cursor.moveToFirst()){
	    	zipRoma = new ZipRoma();
	    	zipRoma.setRowId(cursor.getInt(0));
	    	zipRoma.setZipCode(cursor.getString(1));
	    	zipRoma.setTown(cursor.getString(2));
	    	zipRoma.setCity(cursor.getString(3));
	    	zipRoma.setPrefecture(cursor.getString(4));
	    }
		cursor.close();
		return zipRoma;
	}

	/**
	 * Stores a bookmark without checking for an existing one, so adding the same zipcode twice
	 * makes getBookmarks list it twice. The type follows getBookmarks: 1 for residence, anything
	 * else for office.
	 */
	public void addBookmark(SQLiteDatabase db, int type, String zipcode) {
	    ContentValues cv = new ContentValues();
	    cv.put("type", type);
	    cv.put("zipcode", zipcode);
	    cv.put("created", this.dateFormat.format(new Date()));
        db.insert("bookmark", null, cv);
	}

	@Override
	public List<String> getTableNames() {
		final List<String> names = new ArrayList<String>();
		names.add("bookmark");
		names.add("office");
		names.add("residence");
		names.add("ziproma");
		return names;
	}


	@Override
	public List<String> getCreateTableStatements() {
		final List<String> statements = new ArrayList<String>();
		
		final StringBuilder sb = new StringBuilder();
		
		sb.append("create table residence");
		sb.append(" (");
		sb.append("_id integer primary key autoincrement,");
		sb.append("admin_code     text not null,");
		sb.append("old_zipcode    text not null,");
		sb.append("zipcode        text not null,");
		sb.append("prefecture_kana    text not null,");
		sb.append("city_kana      text not null,");
		sb.append("town_kana      text not null,");
		sb.append("prefecture   text not null,");
		sb.append("city     text not null,");
		sb.append("town     text not null");
		sb.append(")");
		
		statements.add(sb.toString());
		sb.setLength(0);
		
		sb.append("create table office");
		sb.append(" (");
		sb.append("_id integer primary key autoincrement,");
		sb.append("admin_code text not null,");
		sb.append("name_kana  text not null,");
		sb.append("name_kanji text not null,");
		sb.append("prefecture text not null,");
		sb.append("city       text not null,");
		sb.append("town       text not null,");
		sb.append("block      text not null,");
		sb.append("zipcode    text not null,");
		sb.append("old_zipcode text not null,");
		sb.append("shop       text not null");
		sb.append(")");
		
		statements.add(sb.toString());
		sb.setLength(0);
		
		sb.append("create table ziproma");
		sb.append(" (");
		sb.append("_id integer primary key autoincrement,");
		sb.append("zipcode    text not null,");
		sb.append("town       text not null,");
		sb.append("city       text not null,");
		sb.append("prefecture text not null");
		sb.append(")");
		
		statements.add(sb.toString());
		sb.setLength(0);
		
		sb.append("create table bookmark");
		sb.append(" (");
		sb.append("_id integer primary key autoincrement,");
		sb.append("type       integer,");
		sb.append("zipcode    text not null,");
		sb.append("created    text not null");
		sb.append(")");
		statements.add(sb.toString());
		
		return statements;
	}
}

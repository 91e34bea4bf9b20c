/*
 * Imports a zipped CSV of postal data into a ZipDatabase table on the IntentService worker thread.
 * onHandleIntent takes the archive path from the intent, and copyZipFile extracts it into a
 * private file. importZipFile then streams that file line by line through the subclass hooks
 * clearOldData, compileInsertStatement and insertRow inside one transaction. The result goes to
 * DialogActivity as the imported extra.
 */
package com.symevo.japanzipcode;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.util.Log;

import app.toast.ToastRunnable;
import app.zip.ZipExtractor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public abstract class ZipImportService extends IntentService {
	protected ZipDatabase database;
	protected String zipFileName;
	/**
	 * Created along with the service on the main thread, so posted toasts run there while
	 * onHandleIntent runs on the worker thread.
	 */
	private Handler handler = new Handler();

	public ZipImportService(String name) {
		super(name);
	}
	
	/**
	 * 取り込み開始前にデータベースを準備する
	 */
	abstract void clearOldData(SQLiteDatabase db);
	
	/**
	 * 郵便番号データ行をInsert文にバインドする
	 * 
	 * 同じSQLiteStatementをCSVの各行で再利用する
	 */
	abstract void insertRow(SQLiteStatement stmt, String line);
	
	/**
	 * Insert用のSQLiteStatementをコンパイルする
	 */
	abstract SQLiteStatement compileInsertStatement(SQLiteDatabase db);

	/**
	 * Returns whether the table now holds the archive's rows. A failed extraction or insert leaves
	 * the old rows in place.
	 */
	private boolean importZipFile(String zipFile){
		Log.d("Residence zip file", zipFile);
		if(!copyZipFile(zipFile)){
			return false;
		}

		final File file = new File(this.getFilesDir() + "/" + this.zipFileName);
		Log.d("CSV:", file.getAbsolutePath());

		final SQLiteDatabase db = this.database.getDatabase();
		// Sets a larger page cache and turns off change counting for the bulk insert; synchronous
		// is set to NORMAL afterwards.
		db.execSQL("PRAGMA cache_size=8192");
		db.execSQL("PRAGMA count_changes=OFF");
		// The old rows are cleared and every row goes into one transaction. Any exception skips
		// setTransactionSuccessful, so endTransaction brings the old rows back and discards all
		// inserted rows.
		db.beginTransactionNonExclusive();
		FileInputStream fis = null;
		boolean imported = false;
		try {
			this.clearOldData(db);
			final SQLiteStatement stmt = this.compileInsertStatement(db);
			fis = openFileInput(this.zipFileName);
			// Each line is decoded as Shift_JIS and passed whole to insertRow; no splitting
			// happens here.
			final BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "Shift_JIS"));
			String line = null;
			while((line = reader.readLine()) != null){
				this.insertRow(stmt, line);
				stmt.executeInsert();
				// The one compiled statement is reused for every line, and clearing the bindings
				// stops a value from one row carrying into the next if insertRow leaves a
				// parameter unbound.
				stmt.clearBindings();
			}
			stmt.close();
			db.setTransactionSuccessful();
			imported = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			try {
				if(fis != null){
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			db.endTransaction();
			db.execSQL("PRAGMA synchronous=NORMAL");
			db.close();
		}
		Log.d("DB", "Insert is over");
		return imported;
	}
	
	private boolean copyZipFile(String zipFile){
		// Splits the path into directory and entry name: '/data/in/ken.zip' gives dirPath
		// '/data/in/' and the name 'ken.zip'. The extracted data goes to the private file named by
		// the field zipFileName, not the local one.
		String[] parts = zipFile.split("/");
		String zipFileName = parts[parts.length -1];
		String dirPath = zipFile.substring(0, zipFile.length() - zipFileName.length()); 
		Log.d("target file", dirPath + zipFileName);

		try {
			return ZipExtractor.extract(dirPath, zipFileName, openFileOutput(this.zipFileName, Context.MODE_PRIVATE));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		this.database = ZipDatabase.getInstance(this.getApplicationContext(), "AOBO_ZIP", null, 1);
		if ( intent != null ) {
			this.handler.post(new ToastRunnable(this, getString(R.string.start_update_db)));
			String zipFile = intent.getStringExtra("com.symevo.japanzipcode.extra.zipfile");
			// Runs synchronously on the worker thread, so the dialog starts only after the import
			// has finished or failed.
			boolean imported = this.importZipFile(zipFile);
			Intent newIntent = new Intent(this.getApplicationContext(), DialogActivity.class);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newIntent.putExtra("imported", imported);
			this.startActivity(newIntent);
		}
	}
}

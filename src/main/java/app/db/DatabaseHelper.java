/*
 * Keeps a database schema as two lists that the subclass supplies. onCreate runs each create
 * statement in order, and onUpgrade drops every named table before running them again, so an
 * upgrade discards all stored rows.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * Creates the tables a subclass lists and recreates them on a version change.
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public abstract List<String> getTableNames();

    public abstract List<String> getCreateTableStatements();

    /**
     * Callers close the database when they are done; the next call opens it again.
     */
    public SQLiteDatabase getDatabase() {
        // The first call opens the file, and SQLiteOpenHelper then triggers onCreate or onUpgrade
        // when the stored version differs from the one given to the constructor.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : getCreateTableStatements()) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the tables named by getTableNames are dropped. A created table missing from that
        // list survives, and its create statement then runs against an existing table.
        for (String table : getTableNames()) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}

/*
 * A process-wide SQLite helper for a version-1 database that creates two tables the first time it
 * is opened: file_details maps a file name to its size, and download_details is keyed by file
 * path, with two text columns and an integer timestamp. The private constructor opens the writable
 * database at once, so onCreate runs when getInstance first builds the helper.
 */
package islamic.apps.bukhatir.quran.offline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, "com.example.recitations", null, 1);
        // Opening the database here runs onCreate on a fresh install during construction, not on
        // the first query.
        getWritableDatabase();
    }

    private void createDownloadTable(SQLiteDatabase database) {
        database.beginTransaction();
        try {
            // file_path is the primary key, so inserting a second row with the same path fails on
            // the constraint.
            database.execSQL("CREATE TABLE IF NOT EXISTS download_details(file_path TEXT(1000) PRIMARY KEY" + ",m_reciterColumn TEXT(1000)" + ",m_surahNameColumn TEXT(1000)" + ",timestamp INTEGER" + " )");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void createFileTable(SQLiteDatabase database) {
        database.beginTransaction();
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS file_details(file_name TEXT(1000) PRIMARY KEY" + ",file_size INTEGER" + " )");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Lazily builds the single helper; later calls return it and ignore the Context they pass.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        createFileTable(database);
        createDownloadTable(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}

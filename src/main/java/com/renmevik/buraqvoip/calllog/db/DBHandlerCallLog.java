/*
 * Stores call log entries in one SQLite table and reads them back as lists of StoreCallLog. Each
 * public method opens the database, does one insert, delete or query, and closes it before
 * returning, so no connection is held between calls. Both reads go through the private query
 * helper, which fills a fresh StoreCallLog per row, including the row id that deleteSingleData
 * later matches on. Every column but the id is text, stored exactly as the getters give it.
 */
package com.renmevik.buraqvoip.calllog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renmevik.buraqvoip.calllog.utils.StoreCallLog;

import java.util.ArrayList;

/**
 * The call log database: one row per logged call. Rows come back newest first, by row id, since
 * the stored datetime text does not sort by time.
 */
public class DBHandlerCallLog extends SQLiteOpenHelper {
    /**
     * Raising this makes onUpgrade drop and recreate the table, losing every logged call.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "calllog.db";
    private static final String TABLE_CALLLOG = "calllog";

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_IMAGE_URI = "image_uri";
    private static final String KEY_DATETIME = "datetime";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_CALL_TYPE = "call_type";

    public DBHandlerCallLog(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses an id, so a newer row always has a larger id than older ones;
        // the newest-first order in query depends on this.
        db.execSQL("CREATE TABLE " + TABLE_CALLLOG + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT, "
                + KEY_NUMBER + " TEXT, "
                + KEY_IMAGE_URI + " TEXT, "
                + KEY_DATETIME + " TEXT, "
                + KEY_DURATION + " TEXT, "
                + KEY_CALL_TYPE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version change discards all rows, with no migration of old data.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALLLOG);
        onCreate(db);
    }

    /**
     * Writes one entry as a new row; its id field is not used.
     */
    public void add(StoreCallLog callLog) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, callLog.getName());
        values.put(KEY_NUMBER, callLog.getNumber());
        values.put(KEY_IMAGE_URI, callLog.getImageUri());
        values.put(KEY_DATETIME, callLog.getDatetime());
        values.put(KEY_DURATION, callLog.getDuration());
        values.put(KEY_CALL_TYPE, callLog.getCallType());
        // The row id that insert returns is not kept, so the entry gets its id only when it is
        // read back through query.
        db.insert(TABLE_CALLLOG, null, values);
        db.close();
    }

    /**
     * Deletes the one row with the entry's id.
     */
    public void deleteSingleData(StoreCallLog callLog) {
        SQLiteDatabase db = this.getWritableDatabase();
        // At most one row matches. An entry never read back keeps id 0, which AUTOINCREMENT never
        // assigns, so deleting it removes nothing.
        db.delete(TABLE_CALLLOG, KEY_ID + " = ?", new String[]{String.valueOf(callLog.getId())});
        db.close();
    }

    /**
     * Every logged call, newest first.
     */
    public ArrayList<StoreCallLog> getAllCallLogs() {
        return query(null, null);
    }

    /**
     * Every logged call with exactly this number, newest first.
     */
    public ArrayList<StoreCallLog> getLogByNumber(String number) {
        // This is an exact text match, so "+15551234567" and "15551234567" count as different
        // numbers.
        return query(KEY_NUMBER + " = ?", new String[]{number});
    }

    private ArrayList<StoreCallLog> query(String selection, String[] selectionArgs) {
        ArrayList<StoreCallLog> callLogs = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // A null column list returns every column, and each is then found by name, so column order
        // does not matter. An empty table or no match gives an empty list.
        Cursor cursor = db.query(TABLE_CALLLOG, null, selection, selectionArgs, null, null, KEY_ID + " DESC");
        while (cursor.moveToNext()) {
            StoreCallLog callLog = new StoreCallLog();
            callLog.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
            callLog.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
            callLog.setNumber(cursor.getString(cursor.getColumnIndex(KEY_NUMBER)));
            callLog.setImageUri(cursor.getString(cursor.getColumnIndex(KEY_IMAGE_URI)));
            callLog.setDatetime(cursor.getString(cursor.getColumnIndex(KEY_DATETIME)));
            callLog.setDuration(cursor.getString(cursor.getColumnIndex(KEY_DURATION)));
            callLog.setCallType(cursor.getString(cursor.getColumnIndex(KEY_CALL_TYPE)));
            callLogs.add(callLog);
        }
        // The cursor is closed before the database, since it reads from that connection.
        cursor.close();
        db.close();
        return callLogs;
    }
}

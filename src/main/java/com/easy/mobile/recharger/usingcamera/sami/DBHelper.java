package com.easy.mobile.recharger.usingcamera.sami;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * History log of the calls, recharges, transfers and messages the app starts, one row each.
 */
public class DBHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "history.db";
    public static final String HISTORY_TABLE_NAME = "history";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + HISTORY_TABLE_NAME
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, detail TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + HISTORY_TABLE_NAME);
        onCreate(db);
    }

    /**
     * Adds one history row. Returns false when the row could not be written.
     */
    public boolean insertData(String title, String detail, String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", title);
        contentValues.put("detail", detail);
        contentValues.put("date", date);
        return db.insert(HISTORY_TABLE_NAME, null, contentValues) != -1;
    }
}

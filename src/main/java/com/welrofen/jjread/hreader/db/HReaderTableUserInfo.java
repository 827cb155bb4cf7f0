package com.welrofen.jjread.hreader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrofen.jjread.hreader.app.QReaderApplication;
import com.welrofen.jjread.hreader.bean.QReaderUserInfo;

/**
 * The table of the app's user.
 */
public class HReaderTableUserInfo {
    private static final String TABLE = "hreader_user_info";

    private static SQLiteDatabase open() {
        SQLiteDatabase db = QReaderApplication.mContext.openOrCreateDatabase("hreader.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (user_id TEXT PRIMARY KEY, add_time TEXT, update_time TEXT)");
        return db;
    }

    /**
     * The stored user, the last updated one; null when none is stored.
     */
    public static QReaderUserInfo query() {
        SQLiteDatabase db = open();
        try (Cursor cursor = db.query(TABLE, new String[]{"user_id", "add_time", "update_time"},
                null, null, null, null, "update_time DESC", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            QReaderUserInfo userInfo = new QReaderUserInfo();
            userInfo.mUserId = cursor.getString(0);
            userInfo.mAddTime = cursor.getString(1);
            userInfo.mUpdateTime = cursor.getString(2);
            return userInfo;
        } finally {
            db.close();
        }
    }

    /**
     * Stores the user, replacing a stored one with the same id.
     */
    public static void insertOrUpdate(QReaderUserInfo userInfo) {
        ContentValues values = new ContentValues();
        values.put("user_id", userInfo.mUserId);
        values.put("add_time", userInfo.mAddTime);
        values.put("update_time", userInfo.mUpdateTime);
        SQLiteDatabase db = open();
        try {
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            db.close();
        }
    }
}

/*
 * Stores push notifications in a local SQLite database and reads, deletes and checks rows in it,
 * with a money-transfer table created alongside whose rows can be deleted by id. The helper builds
 * both tables on first open, and drops and rebuilds them when the version rises. Each data method
 * opens the database through getWritableDatabase and runs its statement. Except for the existence
 * check, each also closes the handle itself, so callers hold no connection between calls.
 * Notification rows are keyed by the auto-assigned _ID, which the list reader hands out as the
 * model's id and the single-row delete expects back.
 */
package com.belnodex.digitalgraminseva.notification_pack;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.belnodex.digitalgraminseva.notification_pack.models.NotificationsMessage;

import java.util.ArrayList;
import java.util.List;

public class NotifyDb extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";

    private static final String DB_NAME = "digi_notify_db";
    /**
     * Raising this number makes onUpgrade run on the next open, which wipes both tables.
     */
    private static final int DB_VERSION = 1;

    public NotifyDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _ID declared INTEGER PRIMARY KEY aliases SQLite's rowid, so inserts that leave it out
        // get the next key automatically.
        db.execSQL("CREATE TABLE " + DataTable.TABLE_NOTIFICATIONS + " ("
                + DataTable._ID + " INTEGER PRIMARY KEY,"
                + DataTable.COLUMN_ID + " TEXT,"
                + DataTable.COLUMN_TITLE + " TEXT,"
                + DataTable.COLUMN_MESSAGE + " TEXT,"
                + DataTable.COLUMN_DATE + " TEXT);");

        db.execSQL("CREATE TABLE " + Transfertable.TABLE_MONEY_TRANSFER + " ("
                + Transfertable.TRANSFER_ID + " INTEGER PRIMARY KEY,"
                + Transfertable.USER + " TEXT,"
                + Transfertable.MOBILE + " TEXT);");


    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Both tables are dropped rather than migrated, so every stored notification and transfer
        // row is lost on upgrade.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + DataTable.TABLE_NOTIFICATIONS);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + Transfertable.TABLE_MONEY_TRANSFER);
        onCreate(sqLiteDatabase);
    }
    /**
     * Column names for the notification table; _ID comes from BaseColumns and holds the row key,
     * while COLUMN_ID is a separate text column.
     */
    public static final class DataTable implements BaseColumns {
        public static final String TABLE_NOTIFICATIONS = "push_notifications";
        public static final String COLUMN_ID = "notification_id";
        public static final String COLUMN_TITLE = "notification_title";
        public static final String COLUMN_MESSAGE = "notification_message";
        public static final String COLUMN_DATE = "notification_date";

    }

    public static final class Transfertable implements BaseColumns {
        public static final String TABLE_MONEY_TRANSFER = "money_transfer";
        public static final String TRANSFER_ID = "transfer_id";
        public static final String USER = "user";
        public static final String MOBILE = "mobile";
    }

    /**
     * Returns true when at least one row of TableName has dbfield equal to fieldValue. All three
     * are pasted into the query text as given, so a text value must arrive already quoted, e.g.
     * "'abc'", while a number can be passed bare.
     */
    public boolean CheckIsDataAlreadyInDBorNot(String TableName,
                                                String dbfield, String fieldValue) {
        SQLiteDatabase sqldb = this.getWritableDatabase();
        String Query = "Select * from " + TableName + " where " + dbfield + " = " + fieldValue;
        Cursor cursor = sqldb.rawQuery(Query, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    public boolean insertNotification(NotificationsMessage notification) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Only title, message and date are written; SQLite fills _ID and COLUMN_ID stays null.
        // Calling toString() on each getter means a null field throws before anything is inserted.
        contentValues.put(DataTable.COLUMN_TITLE, notification.getTitle().toString());
        contentValues.put(DataTable.COLUMN_MESSAGE, notification.getMessage().toString());
        contentValues.put(DataTable.COLUMN_DATE, notification.getDate().toString());
        db.insert(DataTable.TABLE_NOTIFICATIONS, null, contentValues);
        db.close();
        return true;
    }

    public List<NotificationsMessage> getAllNotifications() {
        List<NotificationsMessage> notes = new ArrayList<NotificationsMessage>();
        // Sorting by _id descending puts the most recently inserted notification first.
        String selectQuery = "SELECT  * FROM " + DataTable.TABLE_NOTIFICATIONS+" ORDER BY _id DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                NotificationsMessage td = new NotificationsMessage();
                td.setId(cursor.getInt(cursor.getColumnIndex(DataTable._ID)));
                td.setTitle(cursor.getString(cursor.getColumnIndex(DataTable.COLUMN_TITLE)));
                td.setMessage(cursor.getString(cursor.getColumnIndex(DataTable.COLUMN_MESSAGE)));
                td.setDate(cursor.getString(cursor.getColumnIndex(DataTable.COLUMN_DATE)));

                notes.add(td);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return notes;
    }


    public void deleteAllExistingOperatorOperator() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Any exception from the delete is swallowed, and finally still closes the handle.
            db.execSQL("delete from " + DataTable.TABLE_NOTIFICATIONS);
        } catch (Exception e) {
        } finally {
            db.close();
        }
    }

    public void deletePerticularOperator(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // The id is compared as quoted text, and _id's INTEGER affinity converts it, so id 5
            // gives WHERE _id='5' and removes the row whose key is 5.
            db.execSQL("delete from " + DataTable.TABLE_NOTIFICATIONS + " WHERE " + DataTable._ID + "='" + id + "'");


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    public void deletePerticularTransferData(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            // Same pattern for the transfer table, matched on transfer_id.
            db.execSQL("delete from " + Transfertable.TABLE_MONEY_TRANSFER + " WHERE " + Transfertable.TRANSFER_ID + "='" + id + "'");


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }


}

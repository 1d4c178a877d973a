/*
 * Keeps a local SQLite database with two tables. The operator table holds operator id, type, name
 * and image URL, and the notification table holds received push messages. onCreate builds both
 * tables, and onUpgrade drops and rebuilds them whenever DB_VERSION rises, so every stored row is
 * lost on upgrade. The insert methods write rows whose timestamp columns fill from a local-time
 * default, and the fetch methods read rows back into model lists. The nested DataTable class
 * supplies the table and column names these methods use.
 */
package com.belnodex.paytech.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.belnodex.paytech.notification.model.GCMMessage;
import com.belnodex.paytech.pojo.OperatorList;
import com.belnodex.paytech.pojo.operator.OperatorData;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
	
	private static final String TAG = "DBHelper";
	private static final String DB_NAME = "paytech.db";

	// IMPORTANT: NOTE THE DATABASE VERSION SHOULD BE INCREMENTED
	// TO TRIGGER A DATABASE UPGRADE
	private static final int DB_VERSION = 3;
	
	/**
	 * Nothing is opened here. SQLiteOpenHelper runs onCreate on the first getWritableDatabase
	 * call.
	 */
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        // The operator table is created without IF NOT EXISTS, so it must not exist when this
        // runs. _id is its only key, so the same operator inserted twice is stored as two rows.
        db.execSQL("CREATE TABLE operator (" +
                "_id INTEGER PRIMARY KEY," +
                "opid TEXT," +
                "operator_type TEXT," +
                "operator_name TEXT," +
                "op_img_url TEXT," +
				"op_date_time TIMESTAMP DEFAULT (datetime('now','localtime'))" +
                ");");

        // notification
		db.execSQL("CREATE TABLE IF NOT EXISTS notification (" +
				"_id INTEGER PRIMARY KEY," +
				"fcm_messages TEXT,"+
				"fcm_date_time TIMESTAMP DEFAULT (datetime('now','localtime'))" +
				");");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(TAG,
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");

		// Both tables are dropped before onCreate runs. Dropping operator is what lets its plain
		// CREATE TABLE succeed on upgrade.
		db.execSQL("DROP TABLE IF EXISTS notification");
		db.execSQL("DROP TABLE IF EXISTS operator");
		onCreate(db);

	}
	
	// Fetch Last 40 fcm message
	public List<GCMMessage> fetchAllNotification() {
		SQLiteDatabase db = this.getWritableDatabase();
		List<GCMMessage> gcmMessages = new ArrayList<>();
		// Sorting by _id descending with LIMIT 40 returns at most forty rows, highest _id first.
		// An empty table gives an empty list.
		String selectQuery = "select * from notification ORDER BY _id DESC LIMIT 40";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				// Each row becomes a GCMMessage that holds the stored text unchanged and the
				// insertion timestamp as a string.
				String jsonResponse = cursor.getString(cursor.getColumnIndex(DataTable.COLUMN_FCM_MESSAGES));
				String dateTime = cursor.getString(cursor.getColumnIndex(DataTable.COLUMN__GCM_RECEIVE_DATETIME));
				GCMMessage gcmMessage = getGCMMessage(jsonResponse,dateTime);
				gcmMessages.add(gcmMessage);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return gcmMessages;
	}

	private GCMMessage getGCMMessage(String jsonResponse,String dateTime) {
		GCMMessage gcmMessage = new GCMMessage();
		gcmMessage.setMessage(jsonResponse);
		gcmMessage.setTime(dateTime);
		return gcmMessage;
	}

	// Insert GCMMessage
	public void insertGCMMessage(String gcmMessage) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		// Only the message text is written. fcm_date_time takes the localtime default, and SQLite
		// assigns _id.
		contentValues.put(DataTable.COLUMN_FCM_MESSAGES, gcmMessage);
		db.insert(DataTable.TABLEFCM, null, contentValues);
	}
	
	/**
	 * Writes into whatever table the caller names, not a fixed one. That table must have the four
	 * operator columns, and the insert result is not returned.
	 */
	public void insertOperator(OperatorData operatorList, String tableName) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(DataTable.COLUMN_OPID, operatorList.getOpId());
		contentValues.put(DataTable.CCOLUMN_OPTYPE, operatorList.getOpType());
		contentValues.put(DataTable.CCOLUMN_OPERATORNAME, operatorList.getOpName());
		contentValues.put(DataTable.COLUMN__OPERATORIMAGEURL, operatorList.getOpImageURL());
		db.insert(tableName, null, contentValues);
	}

	/**
	 * Returns 1 if the table has any row and 0 if it is empty, not the row count. The name is
	 * joined into the SQL text, so it must be an existing table name.
	 */
	public int countNumberOfRecord(String TableName) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor  = db.rawQuery("SELECT * FROM " + TableName, null);
		int count = cursor.getCount();
		cursor.close();
		if(count>0){
			return 1;
		}else {
			return 0;
		}

	}
    /**
     * Returns every operator whose operator_type equals the argument as bound text, mapped into
     * OperatorList objects. No ORDER BY is given, and no match gives an empty list.
     */
    public List<OperatorList> fetchAllOperatorByType(String serviceTYpe) {
        SQLiteDatabase db = this.getWritableDatabase();
        List<OperatorList> operatorListArrayList = new ArrayList<>();

        String[] columns = new String[]{
                "operator_type",
                "opid",
                "operator_name",
				"op_img_url"
        };


        String selection = "operator_type=?";
        // a null type matches the text "null", as the value is bound as a string
        String[] selectionArgs = new String[]{String.valueOf(serviceTYpe)};
		Cursor cursor = db.query( "operator", columns, selection, selectionArgs, null, null, null);



        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                OperatorList operatorList = new OperatorList();
                operatorList.setOpType(cursor.getString(cursor.getColumnIndex(DataTable.CCOLUMN_OPTYPE)));
                operatorList.setOpId(cursor.getString(cursor.getColumnIndex(DataTable.COLUMN_OPID)));
                operatorList.setOpName(cursor.getString(cursor.getColumnIndex(DataTable.CCOLUMN_OPERATORNAME)));

                operatorList.setOpImageURL(cursor.getString(cursor.getColumnIndex(DataTable.COLUMN__OPERATORIMAGEURL)));
                operatorListArrayList.add(operatorList);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return operatorListArrayList;
    }

	/**
	 * Runs the same query on the operator table as fetchAllOperatorByType and maps rows the same
	 * way. It returns an empty list when no type matches.
	 */
	public List<OperatorList> fetchAllSettlementAccount(String serviceTYpe) {
		SQLiteDatabase db = this.getWritableDatabase();
		List<OperatorList> operatorListArrayList = new ArrayList<>();

		String[] columns = new String[]{
				"operator_type",
				"opid",
				"operator_name",
				"op_img_url"
		};


		String selection = "operator_type=?";
		// a null type matches the text "null", as the value is bound as a string
		String[] selectionArgs = new String[]{String.valueOf(serviceTYpe)};
		Cursor cursor = db.query( "operator", columns, selection, selectionArgs, null, null, null);



		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				OperatorList operatorList = new OperatorList();
				operatorList.setOpType(cursor.getString(cursor.getColumnIndex(DataTable.CCOLUMN_OPTYPE)));
				operatorList.setOpId(cursor.getString(cursor.getColumnIndex(DataTable.COLUMN_OPID)));
				operatorList.setOpName(cursor.getString(cursor.getColumnIndex(DataTable.CCOLUMN_OPERATORNAME)));

				operatorList.setOpImageURL(cursor.getString(cursor.getColumnIndex(DataTable.COLUMN__OPERATORIMAGEURL)));
				operatorListArrayList.add(operatorList);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return operatorListArrayList;
	}


    /**
     * Empties the operator table in one statement. There is no WHERE clause, so every row goes,
     * and the notification table is left as it is.
     */
    public void deleteAllExistingOperatorOperator() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + DataTable.TABLE_OPERATORMOBILE);
    }

	/**
	 * Inserts a row with an empty image URL under CONFLICT_ROLLBACK. No unique column other than
	 * the unset _id is written, so repeated calls add duplicate rows instead of conflicting.
	 */
	public void insertOperator(String operatorName, String serviceType,
			String operatorCode) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put(DataTable.COLUMN_OPID, operatorCode);

		contentValues.put(DataTable.CCOLUMN_OPTYPE, serviceType);
		contentValues.put(DataTable.CCOLUMN_OPERATORNAME, operatorName);
		contentValues.put(DataTable.COLUMN__OPERATORIMAGEURL, "");
		db.insertWithOnConflict(DataTable.TABLE_OPERATORMOBILE, null, contentValues,
				SQLiteDatabase.CONFLICT_ROLLBACK);

		// Closing here ends the helper's connection. The next getWritableDatabase call on this
		// helper opens it again.
		db.close(); // Closing database connection

	}
	
	
	/**
	 * Names used by the methods above, and each must match a column in the CREATE TABLE
	 * statements. The fetch methods look columns up by these strings, and getColumnIndex gives -1
	 * for a name that is not in the cursor.
	 */
	public static final class DataTable implements BaseColumns {

		 public static final String TABLEFCM  = "notification";
		 // fcm message
		 public static final String COLUMN_FCM_MESSAGES= "fcm_messages";
		 public static final String COLUMN__GCM_RECEIVE_DATETIME  = "fcm_date_time";

		
		public static final String TABLE_OPERATORMOBILE = "operator";
		public static final String COLUMN_OPID = "opid";

		public static final String CCOLUMN_OPERATORNAME = "operator_name";
		public static final String CCOLUMN_OPTYPE = "operator_type";

		public static final String COLUMN__OPERATORIMAGEURL = "op_img_url";

		public static final String COLUMN__OPDATETIME = "op_date_time";
	}

}

package com.dralenex.veepai.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context mContext) {
		super(mContext, DBConfig.DATABASE_NAME, null,
				DBConfig.DATABASE_VERSION);
	}

	/**
	 * All tables are created on first open; an exception is printed and rethrown, so a failed
	 * statement stops the open and no version is committed.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(DBConfig.TASK_TABLE_SQL);
			db.execSQL(DBConfig.TASK_SUB_TABLE_SQL);
			db.execSQL(DBConfig.MEDIA_RES_TABLE_SQL);
			db.execSQL(DBConfig.WIFI_STATION_TABLE_SQL);
			db.execSQL(DBConfig.CAMERA_TABLE_SQL);
			db.execSQL(DBConfig.ACTIVATION_CAMERA_TABLE_SQL);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The case has no break, so a step meant for each later version can be added beneath it
		// and run in sequence.
		switch (oldVersion) {
		case 1:
			try {
				db.execSQL(DBConfig.ACTIVATION_CAMERA_TABLE_SQL);
				oldVersion++;
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		default:
			break;
		}

	}

}

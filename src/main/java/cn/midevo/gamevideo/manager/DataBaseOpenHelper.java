/*
 * Holds one process-wide helper for the database file "GameVideo" at schema version 1. Its
 * onCreate builds the t_recent table that DataBaseManager reads and writes.
 */
package cn.midevo.gamevideo.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.telvebex.database.sqlite.GenericSQLiteOpenHelper;

public class DataBaseOpenHelper extends GenericSQLiteOpenHelper {

	private static DataBaseOpenHelper helper = null;

	public synchronized static void createInstance(Context context) {
		if (helper == null) {
			// The application context is kept so the static helper does not hold on to the
			// caller's activity. The synchronized null check means repeated calls create the
			// helper only once.
			helper = new DataBaseOpenHelper(context.getApplicationContext());
		}
	}

	public static DataBaseOpenHelper getInstance() {
		return helper;
	}

	private DataBaseOpenHelper(Context context) {
		super(context, "GameVideo", 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table t_recent(id Integer primary key autoincrement,name varchar(150),viewFlat Integer(2),quality Integer(20),videoId varchar(10),icon varchar(200))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}

/*
 * Keeps the t_recent table of recently viewed videos, keyed by the video id string. Every method
 * gets the database through DataBaseOpenHelper.getInstance(), which stays null until
 * DataBaseOpenHelper.createInstance has run. insertMyRecent counts the rows for the id, then
 * either calls updateMyRecent or inserts a new row, so this path never adds a second row for an
 * id. getMyRecentList maps the rows back onto new VideoPlayer objects.
 */
package cn.midevo.gamevideo.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.midevo.gamevideo.manager.entity.VideoPlayer;

import java.util.ArrayList;

public final class DataBaseManager {

	private DataBaseManager() {
	}

	public static void insertMyRecent(VideoPlayer video) {
		String checkSql = "select count(*) from t_recent where videoId=?";
		SQLiteDatabase sd = DataBaseOpenHelper.getInstance()
				.getWritableDatabase();
		// The id is bound as a parameter, so the count covers rows whose videoId equals it
		// exactly, and the cursor holds a single count row.
		Cursor cursor = sd.rawQuery(checkSql, new String[] { video.getId() });
		boolean exists = false;
		try {
			// An empty cursor leaves exists false, which leads to an insert.
			if (cursor.moveToNext()) {
				if (cursor.getInt(0) > 0) {
					exists = true;
				} else {
					exists = false;
				}
			}
		} finally {
			cursor.close();
		}
		if (exists) {
			// An existing row gets only its viewFlat and progress refreshed, and its name and icon
			// stay as first inserted.
			updateMyRecent(video);
		} else {
			String sql = "insert into t_recent(name,viewFlat,quality,videoId,icon) values (?,?,?,?,?)";
			// The array order must match the column list, so the progress value goes into the
			// quality column.
			DataBaseOpenHelper.getInstance().execSQL(
					sql,
					new Object[] { video.getTitle(), video.getViewFlat(),
							video.getCurrentProgress(), video.getId(),
							video.getCoverIcon() });
		}
	}

	public static void updateMyRecent(VideoPlayer video) {
		DataBaseOpenHelper.getInstance().execSQL(
				"update t_recent set viewFlat = ? , quality=? where videoId = ?",
				new Object[] { video.getViewFlat(),
						video.getCurrentProgress(), video.getId() });
	}

	public static void deleteMyRecent(VideoPlayer video) {
		DataBaseOpenHelper.getInstance().execSQL(
				"delete from t_recent where videoId = ?",
				new Object[] { video.getId() });
	}

	public static ArrayList<VideoPlayer> getMyRecentList() {
		SQLiteDatabase sd = DataBaseOpenHelper.getInstance()
				.getWritableDatabase();
		ArrayList<VideoPlayer> videoList = new ArrayList<VideoPlayer>();
		Cursor cursor = null;
		String sql = "select * from t_recent";
		try {
			cursor = sd.rawQuery(sql, null);
			// Rows come back in whatever order SQLite yields, since the query has no ORDER BY. No
			// rows gives an empty list, not null.
			while (cursor.moveToNext()) {
				VideoPlayer video = new VideoPlayer();
				video.setTitle(cursor.getString(cursor.getColumnIndex("name")));
				video.setViewFlat(cursor.getString(cursor
						.getColumnIndex("viewFlat")));
				video.setCurrentProgress(cursor.getInt(cursor
						.getColumnIndex("quality")));
				video.setId(cursor.getString(cursor.getColumnIndex("videoId")));
				video.setCoverIcon(cursor.getString(cursor
						.getColumnIndex("icon")));
				videoList.add(video);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return videoList;

	}
}

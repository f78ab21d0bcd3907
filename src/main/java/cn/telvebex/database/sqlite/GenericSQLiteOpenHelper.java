/*
 * SQLiteOpenHelper subclass fixing the cursor factory to null. It adds one helper that runs bound
 * SQL on the writable database.
 */
package cn.telvebex.database.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper 基类，使用默认的 CursorFactory。
 */
public abstract class GenericSQLiteOpenHelper extends SQLiteOpenHelper {

    public GenericSQLiteOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * 在可写数据库上执行一条带参数的 SQL（bindArgs 依次绑定到 "?"）。
     */
    public void execSQL(String sql, Object[] bindArgs) {
        // getWritableDatabase opens the database, creating or upgrading it on first use.
        getWritableDatabase().execSQL(sql, bindArgs);
    }
}

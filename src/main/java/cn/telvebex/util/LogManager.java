/*
 * Static logging front end that checks one global level before each call to android.util.Log.
 */
package cn.telvebex.util;

import android.util.Log;

/**
 * 日志管理：写到 android.util.Log，标签为类的简单名。只输出级别不低于 LOGGING_LEVEL 的日志
 * （级别取 android.util.Log 的常量，例如 Log.WARN = 5 时只输出 WARN 和 ERROR）。
 */
public final class LogManager {

    /**
     * 最低输出级别，默认全部输出。
     */
    public static int LOGGING_LEVEL = Log.VERBOSE;

    private LogManager() {
    }

    public static void logE(Class<?> cls, String msg) {
        // The level is checked before the tag is built, so a suppressed call never touches cls.
        if (Log.ERROR >= LOGGING_LEVEL) {
            Log.e(cls.getSimpleName(), msg);
        }
    }

    public static void logE(Class<?> cls, String msg, Throwable tr) {
        if (Log.ERROR >= LOGGING_LEVEL) {
            Log.e(cls.getSimpleName(), msg, tr);
        }
    }

    public static void logI(Class<?> cls, String msg) {
        if (Log.INFO >= LOGGING_LEVEL) {
            Log.i(cls.getSimpleName(), msg);
        }
    }
}

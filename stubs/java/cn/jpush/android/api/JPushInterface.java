/*
 * init only logs here, unlike the JPush SDK, which starts its push service. The stored stopped
 * flag is never acted on.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Stand-in for the JPush client SDK: no push connection; it keeps whether push is stopped in the
 * SharedPreferences file "jpush_stand_in" under the key "stopped", and logs each call when debug
 * mode is on.
 */
public final class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String SP_NAME = "jpush_stand_in";
    private static final String SP_KEY_STOPPED = "stopped";

    private static boolean sDebug = false;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        if (sDebug) {
            Log.d(TAG, "init, stopped=" + prefs(context).getBoolean(SP_KEY_STOPPED, false));
        }
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(SP_KEY_STOPPED, true).commit();
        if (sDebug) {
            Log.d(TAG, "stopPush");
        }
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(SP_KEY_STOPPED, false).commit();
        if (sDebug) {
            Log.d(TAG, "resumePush");
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}

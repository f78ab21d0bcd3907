/*
 * Both calls only log, whereas the Umeng SDK records sessions.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK: logs page resume and pause with android.util.Log, tagged
 * with the channel from AnalyticsConfig; nothing is kept or sent.
 */
public final class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName() + " channel=" + AnalyticsConfig.sChannel);
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName() + " channel=" + AnalyticsConfig.sChannel);
    }
}

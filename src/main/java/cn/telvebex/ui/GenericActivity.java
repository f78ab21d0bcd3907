/*
 * Base activity that also sends refresh notifications inside the app through
 * LocalBroadcastManager.
 */
package cn.telvebex.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 不带 ActionBar 的 Activity 基类，并负责发送刷新通知：sendRefresh 发出一个本地广播，
 * 所有存活且 getRefreshTypes() 含有该类型的 GenericFragment 在主线程中收到 onRefresh。
 */
public class GenericActivity extends FragmentActivity {

    /**
     * 刷新广播的 action 前缀，后接刷新类型。
     */
    public static final String ACTION_REFRESH_PREFIX = "cn.telvebex.ui.action.REFRESH.";

    /**
     * 刷新广播中的刷新类型（String）。
     */
    public static final String EXTRA_REFRESH_TYPE = "cn.telvebex.ui.extra.REFRESH_TYPE";

    /**
     * 刷新广播中随刷新传递的 Bundle，可能为 null。
     */
    public static final String EXTRA_REFRESH_BUNDLE = "cn.telvebex.ui.extra.REFRESH_BUNDLE";

    public static void sendRefresh(Context context, String refreshType, Bundle bundle) {
        // The type is part of the action, so a receiver can filter for only the types it handles.
        // The type is also put in an extra so it can be read back.
        Intent intent = new Intent(ACTION_REFRESH_PREFIX + refreshType);
        intent.putExtra(EXTRA_REFRESH_TYPE, refreshType);
        if (bundle != null) {
            // When bundle is null no extra is added, and receivers read null for it.
            intent.putExtra(EXTRA_REFRESH_BUNDLE, bundle);
        }
        // sendBroadcast returns at once; registered receivers run later on the main thread.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

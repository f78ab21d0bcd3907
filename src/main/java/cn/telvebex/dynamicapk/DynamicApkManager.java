/*
 * Starts ProxyActivity with the path of an APK to load, using either a fresh intent or a copy of
 * the caller's intent.
 */
package cn.telvebex.dynamicapk;

import android.content.Context;
import android.content.Intent;

public final class DynamicApkManager {
    private DynamicApkManager() {
    }

    public static void launchApk(Context context, String apkPath) {
        Intent intent = new Intent(context, ProxyActivity.class);
        intent.putExtra(ProxyActivity.EXTRA_APK_PATH, apkPath);
        context.startActivity(intent);
    }

    /**
     * The copy keeps the caller's extras and data but clears the action, so only the explicit
     * ProxyActivity target decides what starts; the caller's own intent is left unchanged.
     */
    public static void launchApk(Context context, Intent intent, String apkPath) {
        Intent realIntent = new Intent(intent);
        realIntent.setClass(context, ProxyActivity.class);
        realIntent.setAction(null);
        realIntent.putExtra(ProxyActivity.EXTRA_APK_PATH, apkPath);
        context.startActivity(realIntent);
    }

}

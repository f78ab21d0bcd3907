/*
 * Static helpers that read the device identifier and the platform level from the system on each
 * call.
 */
package cn.telvebex.telephony;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息。
 */
public final class TelephonyMgr {

    private TelephonyMgr() {
    }

    /**
     * 设备标识（Settings.Secure.ANDROID_ID）。不抛出异常，取不到时返回 null。
     */
    public static String getDeviceId(Context context) {
        // Any runtime failure from the settings lookup becomes null, so callers need only a null
        // check.
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The SDK level of the running system, for comparing against Build.VERSION_CODES constants.
     */
    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }
}

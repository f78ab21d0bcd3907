/*
 * Shows long-duration toasts from a string resource or from text.
 */
package cn.telvebex.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具。
 */
public final class ToastManager {

    private ToastManager() {
    }

    public static void showLong(Context context, int resId) {
        // Each call creates and shows a new Toast. Earlier toasts are not cancelled.
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}

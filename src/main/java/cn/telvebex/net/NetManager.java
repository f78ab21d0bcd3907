/*
 * Reports the kind of the active network as a short string, reading ConnectivityManager on each
 * call. It keeps no state and gives null when nothing is connected.
 */
package cn.telvebex.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * 网络状态工具。
 */
public final class NetManager {

    private NetManager() {
    }

    /**
     * 当前网络的详细类型：已连接的 Wi-Fi 返回 "WIFI"，其他网络返回子类型名（例如 "LTE"），
     * 没有子类型名时返回类型名（例如 "MOBILE"）；没有已连接的网络时返回 null。
     */
    public static String getCurNetworkDetailType(Context context) {
        // A null ConnectivityManager is handled like having no active network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is present but not yet connected counts as none.
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        String subtypeName = info.getSubtypeName();
        return TextUtils.isEmpty(subtypeName) ? info.getTypeName() : subtypeName;
    }
}

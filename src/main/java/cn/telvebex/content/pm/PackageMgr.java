/*
 * Static helpers over the platform PackageManager; the private constructor blocks instances.
 */
package cn.telvebex.content.pm;

import android.content.Context;
import android.content.Intent;

/**
 * 应用包工具。
 */
public final class PackageMgr {

    private PackageMgr() {
    }

    /**
     * 包的启动 Intent；包未安装或没有启动 Activity 时返回 null。
     */
    public static Intent getLaunchIntentForPackage(Context context, String pkg) {
        return context.getPackageManager().getLaunchIntentForPackage(pkg);
    }
}

package cn.midevo.gamevideo.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 我的游戏。
 */
public class PersonalMyGameFragment extends BaseFragment {

    /**
     * 已安装的应用信息，未安装时为 null。
     */
    public static PackageInfo getLocalApp(Context context, String pkgName) {
        try {
            return context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

/*
 * These literals must match UMSocialService's SP_NAME and SP_KEY_UID.
 */
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng social SDK: a platform is authorised once UMSocialService.doOauthVerify
 * has stored a local account id for it in the SharedPreferences file "umeng_socialize_stand_in"
 * (key "&lt;PLATFORM&gt;.uid", e.g. "QQ.uid").
 */
public final class OauthHelper {

    private OauthHelper() {
    }

    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return context.getSharedPreferences("umeng_socialize_stand_in", Context.MODE_PRIVATE)
                .contains(platform.name() + ".uid");
    }
}

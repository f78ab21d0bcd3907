/*
 * doOauthVerify never shows a platform login, so onError and onCancel are never called. In the
 * SDK, the user can cancel or the platform can fail.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the Umeng social SDK: signs in to a local account instead of a platform. The
 * SharedPreferences file "umeng_socialize_stand_in" holds, per platform, the account id
 * ("&lt;PLATFORM&gt;.uid", made once by doOauthVerify and kept), and the last share
 * ("last_share_platform", "last_share_content"). Listeners are called on the main thread, like
 * the SDK's callbacks.
 */
public class UMSocialService {
    private static final String SP_NAME = "umeng_socialize_stand_in";
    private static final String SP_KEY_UID = ".uid";
    private static final String SP_KEY_SHARE_PLATFORM = "last_share_platform";
    private static final String SP_KEY_SHARE_CONTENT = "last_share_content";
    private static final int STATUS_OK = 200;
    private static final int STATUS_NOT_AUTHORISED = 40000;
    private static final Random RANDOM = new Random();

    private final SocializeConfig mConfig = new SocializeConfig();
    private final SocializeEntity mEntity;
    private String mShareContent;

    UMSocialService(String descriptor) {
        mEntity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void setShareContent(String content) {
        mShareContent = content;
    }

    /**
     * Authorises the platform: the first call for a platform makes its local account id.
     */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.UMAuthListener listener) {
        SharedPreferences sp = prefs(context);
        String uid = sp.getString(platform.name() + SP_KEY_UID, null);
        if (uid == null) {
            // The uid is a random 10-digit number from 1000000000 to 9999999998, not one issued by
            // the platform.
            uid = String.valueOf(1000000000L + (long) (RANDOM.nextDouble() * 8999999999L));
            sp.edit().putString(platform.name() + SP_KEY_UID, uid).commit();
        }
        final Bundle value = new Bundle();
        value.putString("uid", uid);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(value, platform);
            }
        });
    }

    /**
     * Reports the profile of the platform's local account, or 40000 and null when the platform is
     * not authorised. Keys: QQ openid/screen_name/profile_image_url, Sina uid/screen_name/
     * profile_image_url, WeChat openid/nickname/headimgurl; the image URL is null.
     */
    public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.UMDataListener listener) {
        String uid = prefs(context).getString(platform.name() + SP_KEY_UID, null);
        final Map<String, Object> info;
        if (uid == null) {
            info = null;
        } else {
            info = new HashMap<String, Object>();
            String tail = uid.substring(uid.length() - 4);
            if (platform == SHARE_MEDIA.QQ) {
                info.put("openid", uid);
                info.put("screen_name", "QQ用户" + tail);
                info.put("profile_image_url", null);
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                info.put("openid", uid);
                info.put("nickname", "微信用户" + tail);
                info.put("headimgurl", null);
            } else {
                info.put("uid", uid);
                info.put("screen_name", (platform == SHARE_MEDIA.SINA ? "微博用户" : platform.name() + "用户") + tail);
                info.put("profile_image_url", null);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(info != null ? STATUS_OK : STATUS_NOT_AUTHORISED, info);
            }
        });
    }

    /**
     * Records the share content and platform as the last share and reports 200.
     */
    public void postShare(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.SnsPostListener listener) {
        // Nothing reaches the platform and no failure status is ever reported, unlike the SDK.
        prefs(context).edit().putString(SP_KEY_SHARE_PLATFORM, platform.name())
                .putString(SP_KEY_SHARE_CONTENT, mShareContent).commit();
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(platform, STATUS_OK, mEntity);
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

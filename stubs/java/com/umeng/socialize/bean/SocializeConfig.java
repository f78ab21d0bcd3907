/*
 * mSsoHandler is stored but never read.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the Umeng social SDK: the settings of one UMSocialService. It keeps the SSO handler
 * it is given; the stand-in signs in without a client app, so the handler changes nothing.
 */
public class SocializeConfig {
    private UMSsoHandler mSsoHandler;

    public void setSsoHandler(UMSsoHandler handler) {
        mSsoHandler = handler;
    }

    /**
     * The stand-in shows no toasts, so there is nothing to close.
     */
    public void closeToast() {
    }
}

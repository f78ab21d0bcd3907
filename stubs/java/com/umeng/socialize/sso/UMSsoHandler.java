package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social SDK: base of the single-sign-on handlers given to
 * SocializeConfig.setSsoHandler. The stand-in signs in without a client app, so it holds nothing.
 */
public abstract class UMSsoHandler {
}

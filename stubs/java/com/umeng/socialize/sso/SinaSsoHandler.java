package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng social SDK: the Sina Weibo single-sign-on handler.
 */
public class SinaSsoHandler extends UMSsoHandler {
}

/*
 * Fewer platforms than the Umeng enum.
 */
package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK: the platforms that sign-in and sharing can name.
 */
public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN, WEIXIN_CIRCLE, QZONE, TENCENT, RENREN, DOUBAN
}

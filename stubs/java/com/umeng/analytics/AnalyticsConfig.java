/*
 * The channel stays null until setChannel runs.
 */
package com.umeng.analytics;

/**
 * Stand-in for the Umeng analytics SDK: keeps the channel that MobclickAgent writes in its log
 * lines; nothing is sent anywhere.
 */
public final class AnalyticsConfig {
    static String sChannel = null;

    private AnalyticsConfig() {
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }
}

/*
 * Holds permission names as string constants in the nested permission class.
 */
package cn.midevo.gamevideo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DOWNLOAD_MANAGER = "android.permission.ACCESS_DOWNLOAD_MANAGER";
        public static final String JPUSH_MESSAGE = "cn.midevo.gamevideo.permission.JPUSH_MESSAGE";
    }
}

/*
 * Reads and writes the app's settings and login data in one SharedPreferences file named SP_NAME.
 * Every accessor opens the file through getSharedPreferences. On first use, when
 * TelephonyMgr.getSDKVersion() reports HONEYCOMB or later, that method looks up
 * Context.MODE_MULTI_PROCESS by reflection and caches it in SP_MODE, so later calls skip the
 * lookup. Writes use commit(), which stores synchronously on the calling thread. Getters return
 * fixed defaults when a key is absent.
 */
package cn.midevo.gamevideo.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.telvebex.telephony.TelephonyMgr;
import cn.telvebex.util.LogManager;

import java.lang.reflect.Field;

public final class SPManager {

	public static final String SP_NAME = "SPManager";
	/**
	 * Starts as MODE_PRIVATE and is replaced once reflection succeeds. Because the check below
	 * tests for MODE_PRIVATE, a failed lookup is retried on every call.
	 */
	private static int SP_MODE = Context.MODE_PRIVATE;
	public static final String SP_KEY_USER_TOKEN = "SP_KEY_USER_TOKEN";
	public static final String SP_KEY_USER_MESSAGE = "SP_KEY_USER_MESSAGE";
	public static String SP_KEY_SETTING_VIDEO_SRC = "SP_KEY_SETTING_VIDEO_SRC";
	public static final String SP_KEY_AUTO_PLAY = "SP_KEY_AUTO_PLAY";
	public static final String SP_KEY_VIDEO_PLAY_SRC = "SP_KEY_VIDEO_PLAY_SRC";
	public static final String SP_KEY_MAIN_TAB_RED_ICON_TIME = "SP_KEY_MAIN_TAB_RED_ICON_TIME";
	public static final String SP_KEY_UPDATE_INFO = "UPDATE_INFO_ONE";
	public static final String SP_KEY_VIDEO_GESTURE = "VIDEO_GESTURE";
	public static final String SP_KEY_PUSH = "SP_KEY_PUSH";

	/**
	 * 获取SharedPreferences
	 * 
	 * @param context
	 * @param spName
	 * @return
	 */
	private static SharedPreferences getSharedPreferences(Context context,
			String spName) {
		if (SP_MODE == Context.MODE_PRIVATE
				&& TelephonyMgr.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Field field = Context.class
						.getDeclaredField("MODE_MULTI_PROCESS");
				field.setAccessible(true);
				// The field is static, so getInt takes a null receiver, and the value read
				// replaces SP_MODE for all later calls.
				SP_MODE = field.getInt(null);
			} catch (NoSuchFieldException e) {
				// On failure the error is logged and the preferences are opened with MODE_PRIVATE.
				LogManager.logE(SPManager.class,
						"reflect MODE_MULTI_PROCESS failed.", e);
			} catch (IllegalAccessException e) {
				LogManager.logE(SPManager.class,
						"reflect MODE_MULTI_PROCESS failed.", e);
			}
		}
		return context.getSharedPreferences(spName, SP_MODE);
	}

	/**
	 * 保存分辨率
	 * 
	 * @param context
	 * @param src
	 */
	public static void saveVideoSrc(Context context, String src) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		sp.edit().putString(SP_KEY_SETTING_VIDEO_SRC, src).commit();
	}

	/**
	 * 获取分辨率字段
	 * 
	 * @param context
	 * @return
	 */
	public static String getVideoSrc(Context context) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		// Defaults to "HD" when no source has been saved.
		return sp.getString(SP_KEY_SETTING_VIDEO_SRC, "HD");
	}

	/**
	 * 保存用户Token
	 * 
	 * @param context
	 * @param token
	 */
	public static void saveUserToken(Context context, String token) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		sp.edit().putString(SP_KEY_USER_TOKEN, token).commit();
	}

	/**
	 * 获取用户Token
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserToken(Context context) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		// Returns an empty string rather than null when no token is stored, including after
		// removeUserToken.
		return sp.getString(SP_KEY_USER_TOKEN, "");
	}

	/**
	 * 移除用户Token
	 * 
	 * @param context
	 */
	public static void removeUserToken(Context context) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		sp.edit().remove(SP_KEY_USER_TOKEN).commit();
	}

	/**
	 * 保存用户信息
	 * 
	 * @param context
	 * @param openType
	 * @param openID
	 * @param openNick
	 * @param openIcon
	 */
	public static void saveUserMessage(Context context, String openType,
			String openID, String openNick, String openIcon) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		// Packs the four values into one string. For example, type a, id 7, nick Ann and icon x
		// give "openType=a;openID=7;openNick=Ann;openIcon=x". A null argument is written as the
		// text null, and a ';' or '=' inside a value cannot be told apart from the separators.
		sp.edit()
				.putString(
						SP_KEY_USER_MESSAGE,
						"openType=" + openType + ";openID=" + openID
								+ ";openNick=" + openNick + ";openIcon="
								+ openIcon).commit();
	}

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 */
	public static String getUserMessage(Context context) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		// Returns the packed string written by saveUserMessage, or null if none is stored.
		return sp.getString(SP_KEY_USER_MESSAGE, null);
	}

	/**
	 * 移除用户信息
	 * 
	 * @param context
	 */
	public static void removeUserMessage(Context context) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		sp.edit().remove(SP_KEY_USER_MESSAGE).commit();
	}

	/**
	 * 保存自动播放标记
	 * 
	 * @param context
	 */
	public static void saveAutoPlay(Context context, boolean autoPlay) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		sp.edit().putBoolean(SP_KEY_AUTO_PLAY, autoPlay).commit();
	}

	/**
	 * 获取自动播放标记
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getAutoPlay(Context context) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		// Auto play counts as off until saveAutoPlay stores true.
		return sp.getBoolean(SP_KEY_AUTO_PLAY, false);
	}

	/**
	 * 保存播放视频分辨率
	 * 
	 * @param context
	 * @param src
	 */
	public static void saveVideoPlaySrc(Context context, String src) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		sp.edit().putString(SP_KEY_VIDEO_PLAY_SRC, src).commit();
	}

	/**
	 * 获取播放分辨率
	 * 
	 * @param context
	 * @return
	 */
	public static String getVideoPlaySrc(Context context) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		// Kept under its own key, separate from the setting saved by saveVideoSrc, and also
		// defaults to "HD".
		return sp.getString(SP_KEY_VIDEO_PLAY_SRC, "HD");
	}

	/**
	 * 保存mainTab信息
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveMainTabKey(Context context, String key, String value) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		// The key is chosen by the caller and shares the file with every other setting, so passing
		// one of the SP_KEY constants overwrites that setting.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 获取信息
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getMainTabKey(Context context, String key) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		// Null when the key has never been saved.
		return sp.getString(key, null);
	}

	/**
	 * 保存最新信息
	 * 
	 * @param context
	 * @param value
	 */
	public static void saveUpdateInfo(Context context, int value) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		sp.edit().putInt(SP_KEY_UPDATE_INFO, value).commit();
	}

	/**
	 * 获取新消息记录
	 * 
	 */
	public static int getUpdateInfo(Context context) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		// Returns 0 when nothing has been saved.
		return sp.getInt(SP_KEY_UPDATE_INFO, 0);

	}

	/**
	 * 保存视频播放手势操作
	 * 
	 * @param context
	 * @param value
	 */

	public static void saveVideoGesture(Context context, boolean value) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		sp.edit().putBoolean(SP_KEY_VIDEO_GESTURE, value).commit();
	}

	/**
	 * 获取视频播放手势操作标记
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getVideoGesture(Context context) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		// Gestures count as off until saveVideoGesture stores true.
		return sp.getBoolean(SP_KEY_VIDEO_GESTURE, false);
	}

	public static void savePush(Context context, boolean push) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		sp.edit().putBoolean(SP_KEY_PUSH, push).commit();
	}

	public static boolean getPush(Context context) {
		SharedPreferences sp = getSharedPreferences(context, SP_NAME);
		// Unlike the other flags this defaults to true, so push counts as on until
		// savePush(context, false) is stored.
		return sp.getBoolean(SP_KEY_PUSH, true);
	}

}

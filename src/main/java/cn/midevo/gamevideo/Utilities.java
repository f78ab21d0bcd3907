/*
 * Static helpers for signing requests and for building image loader display options. A signature
 * comes from getUrlPath on the address, getCurrentTime for the timestamp and
 * createRequestSignRawValue on the parameters, all passed to md5Request with the client key and
 * extra string. The three image option builders share one base builder and differ only in the
 * displayer.
 */
package cn.midevo.gamevideo;

import android.graphics.Color;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 工具类：请求签名与图片显示参数。
 */
public final class Utilities {

    /** 圆角图片的圆角半径（像素） */
    private static final int ROUNDED_CORNER = 8;

    private Utilities() {
    }

    /**
     * 请求时间戳，例如 20260801120000。
     */
    public static String getCurrentTime(long millis) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps the digits ASCII, and the device's default time zone applies.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(millis));
    }

    /**
     * 签名用的接口路径：去掉协议、主机和端口，例如 http://host:9000/a/b.do 得到 /a/b.do。
     */
    public static String getUrlPath(String url) {
        int begin = url.indexOf("://");
        int pathStart = begin < 0 ? 0 : url.indexOf('/', begin + 3);
        String path = pathStart < 0 ? "/" : url.substring(pathStart);
        int query = path.indexOf('?');
        return query < 0 ? path : path.substring(0, query);
    }

    /**
     * 按参数名排序后拼成 key=value&key=value；没有参数时为空串。
     */
    public static String createRequestSignRawValue(Map<String, String> requestParams) {
        StringBuilder sb = new StringBuilder();
        if (requestParams != null) {
            // The TreeMap copy orders keys by String.compareTo, so {b=2, a=1} gives "a=1&b=2" and
            // uppercase keys sort before lowercase ones. The caller's map is not reordered, and a
            // null value is written as "null".
            for (Map.Entry<String, String> entry : new TreeMap<String, String>(requestParams).entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * 请求签名：接口路径、时间戳、参数串、客户端Key和附加串依次相连后的MD5（小写十六进制）。
     */
    public static String md5Request(String url, String time, String rawValue, String clientKey, String extra) {
        String text = url + time + rawValue + clientKey + extra;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as "ff", so
                // the 16-byte digest always becomes 32 lowercase hex characters.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked; MD5 and UTF-8 are required on every
            // Java platform.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 圆角图片，加载中、地址为空和失败时显示默认图。
     */
    public static DisplayImageOptions createRoundedDisplayImageOptions(int defaultIcon) {
        return createBuilder(defaultIcon).displayer(new RoundedBitmapDisplayer(ROUNDED_CORNER)).build();
    }

    /**
     * 直角图片，加载中、地址为空和失败时显示默认图。
     */
    public static DisplayImageOptions createNoRoundedDisplayImageOptions(int defaultIcon) {
        return createBuilder(defaultIcon).build();
    }

    /**
     * 圆形图片（头像）；withStroke 为 true 时加白色描边。
     */
    public static DisplayImageOptions createCircleDisplayImageOptions(int defaultIcon, boolean withStroke) {
        // With a stroke the circle gets a white border of width 2; otherwise the displayer's
        // defaults apply.
        CircleBitmapDisplayer displayer = withStroke ? new CircleBitmapDisplayer(Color.WHITE, 2) : new CircleBitmapDisplayer();
        return createBuilder(defaultIcon).displayer(displayer).build();
    }

    /**
     * One default icon covers loading, an empty address and failure, and images are cached both in
     * memory and on disk.
     */
    private static DisplayImageOptions.Builder createBuilder(int defaultIcon) {
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultIcon).showImageForEmptyUri(defaultIcon)
                .showImageOnFail(defaultIcon).cacheInMemory(true).cacheOnDisk(true);
    }
}

package cn.telvebex.net.http;

import java.util.List;
import java.util.Map;

/**
 * 一次 HTTP 请求的结果：响应码、响应头和响应体。
 */
public class HttpResponseResult {

    private final int mResponseCode;
    private final Map<String, List<String>> mHeaders;
    private final byte[] mData;

    public HttpResponseResult(int responseCode, Map<String, List<String>> headers, byte[] data) {
        mResponseCode = responseCode;
        mHeaders = headers;
        mData = data;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    /**
     * 响应体的原始字节。
     */
    public byte[] getData() {
        return mData;
    }
}

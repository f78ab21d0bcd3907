/*
 * Holds the body bytes of a successful request exactly as given. Nothing is copied on construction
 * or on read.
 */
package cn.telvebex.net.http;

/**
 * 一次成功的 HTTP 请求的结果：响应体。
 */
public class HttpResponseResult {

    private final byte[] mData;

    public HttpResponseResult(byte[] data) {
        mData = data;
    }

    /**
     * 响应体的原始字节。
     */
    public byte[] getData() {
        return mData;
    }
}

/*
 * Performs blocking GET and form-encoded POST requests and returns the whole response body in
 * memory. Both public methods build the connection through open, which sets redirects, timeouts,
 * caching and headers. They then call readResponse, which turns any non-2xx code into an
 * IOException or reads the body into a byte array. Each request uses its own connection and always
 * disconnects it in a finally block, on success or on failure. The only shared state is the static
 * application context.
 */
package cn.telvebex.net.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * HTTP 请求（java.net.HttpURLConnection）。只抛出 IOException，非 2xx 的响应码也作为 IOException。
 */
public final class HttpConnectionManager {

    private static Context APP_CONTEXT = null;

    private HttpConnectionManager() {
    }

    /**
     * 绑定应用的 Context（只保存 ApplicationContext）。
     */
    public static void bindApplicationContext(Context context) {
        // Keeping the application context rather than the given one stops this static field from
        // holding on to an Activity after it is destroyed.
        APP_CONTEXT = context.getApplicationContext();
    }

    /**
     * The timeout is in milliseconds and applies separately to connecting and to each read.
     * headers may be null.
     */
    public static HttpResponseResult doGet(String url, boolean followRedirects, int timeout,
                                           Map<String, List<String>> headers) throws IOException {
        HttpURLConnection conn = open(url, followRedirects, timeout, headers);
        try {
            // The method must be set before readResponse, because getResponseCode sends the
            // request.
            conn.setRequestMethod("GET");
            return readResponse(conn);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * POST 请求。params 按 encoding 编码为 application/x-www-form-urlencoded 请求体，为 null 时请求体为空。
     */
    public static HttpResponseResult doPost(String url, boolean followRedirects, int timeout,
                                            Map<String, List<String>> headers, Map<String, String> params,
                                            String encoding) throws IOException {
        // Example: params {a=1, b=null} with UTF-8 give the body "a=1&b=". A null value becomes an
        // empty string, and pairs follow the map's iteration order.
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Iterator<Map.Entry<String, String>> i = params.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry<String, String> entry = i.next();
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
                        .append(URLEncoder.encode(value, encoding));
                // The separator goes only between pairs, so no trailing '&' is written.
                if (i.hasNext()) {
                    sb.append('&');
                }
            }
        }
        // An unknown encoding makes this, or URLEncoder.encode, throw
        // UnsupportedEncodingException, an IOException, before any connection is opened.
        byte[] body = sb.toString().getBytes(encoding);

        HttpURLConnection conn = open(url, followRedirects, timeout, headers);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
            // With a fixed length the body is streamed with a Content-Length header. Writing a
            // byte count other than body.length makes the request fail.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            return readResponse(conn);
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url, boolean followRedirects, int timeout,
                                          Map<String, List<String>> headers) throws IOException {
        // openConnection does not connect yet, so all settings below still take effect.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setInstanceFollowRedirects(followRedirects);
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        // Caches are turned off so every call reaches the server.
        conn.setUseCaches(false);
        if (headers != null) {
            // Each value in a header's list becomes its own header line with the same name. A null
            // list is skipped.
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    // A header line without a value is not sent.
                    if (value != null) {
                        conn.addRequestProperty(entry.getKey(), value);
                    }
                }
            }
        }
        return conn;
    }

    private static HttpResponseResult readResponse(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // Example: 204 passes and is read as an empty body, while 304 or 404 throw an IOException
        // with the code, message and URL.
        if (code < 200 || code >= 300) {
            // The error body is closed unread. It is null when there is none.
            InputStream err = conn.getErrorStream();
            if (err != null) {
                err.close();
            }
            throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + ": " + conn.getURL());
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads in 4 KB chunks until end of stream, so the whole body is held in memory.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new HttpResponseResult(out.toByteArray());
        } finally {
            in.close();
        }
    }
}

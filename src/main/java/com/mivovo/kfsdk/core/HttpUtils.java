/*
 * Sends one form-encoded POST per execute call and turns the JSON reply into responseClass with
 * Gson. Callers chain setUrl, setParams and setResponseClass before execute. execute runs post on
 * a new thread and hands either the parsed object or the exception to the main looper as exactly
 * one callback. resolve also serves the two WebView activities.
 */
package com.mivovo.kfsdk.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.mivovo.kfsdk.callback.GenericCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 表单 POST 请求，后台线程发送，Gson 解析后在主线程回调
 */
public final class HttpUtils {
    /**
     * 设置后，请求地址的协议、主机和端口换成它，例如 http://127.0.0.1:28080
     */
    public static final String SERVER_PROPERTY = "kfsdk.server";

    private String url;
    private Map<String, Object> params;
    private Class<?> responseClass;

    public final HttpUtils setUrl(String url) {
        this.url = url;
        return this;
    }

    public final HttpUtils setParams(Map params) {
        this.params = params;
        return this;
    }

    public final HttpUtils setResponseClass(Class responseClass) {
        this.responseClass = responseClass;
        return this;
    }

    public final void execute(final GenericCallback callback) {
        // Bound to the main looper rather than the caller's, so execute may be called from any
        // thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception in this block ends in onFailed, for example a null params map,
                    // a non-200 status, a timeout or malformed JSON.
                    final Object response = new Gson().fromJson(post(), responseClass);
                    // Gson returns null for an empty body, which would otherwise reach onSucceed.
                    if (response == null) {
                        throw new IOException("空响应");
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSucceed(response);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 按 kfsdk.server 设置改写地址，未设置时原样返回
     */
    public static String resolve(String address) {
        // Read on every call, so setting the property at runtime affects the next request.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return address;
        }
        return server + address.substring(address.indexOf('/', address.indexOf("://") + 3));
    }

    private String post() throws IOException {
        StringBuilder body = new StringBuilder();
        // Pairs follow the map's iteration order; URLEncoder writes a space as + and
        // String.valueOf turns null into "null".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append("&");
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any other status, 204 included, fails before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Collects every chunk before decoding, so a UTF-8 character split across two
                // reads stays intact.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs on success and on every exception path.
            connection.disconnect();
        }
    }
}

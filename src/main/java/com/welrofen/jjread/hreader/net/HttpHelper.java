package com.welrofen.jjread.hreader.net;

import android.content.Context;
import android.text.TextUtils;

import com.welrofen.jjread.hreader.utils.HReaderLOG;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP requests; call them off the UI thread. Each gives the response body, or null
 * when the request fails.
 */
public class HttpHelper {
    /**
     * System property with a server base such as "http://127.0.0.1:8080". When set, every https
     * request goes to that server with its path and query; unset, URLs are used as given.
     */
    public static final String SERVER_PROPERTY = "hreader.server";

    /**
     * The params go into the url's query, after any query it already has.
     */
    public static String get(Context context, String url, Map<String, String> params) {
        try {
            String query = encodeParams(params);
            if (!TextUtils.isEmpty(query)) {
                url = url + (url.contains("?") ? "&" : "?") + query;
            }
            return readBody(openConnection(url));
        } catch (Exception e) {
            HReaderLOG.E("HttpHelper", "get " + url + ": " + e);
            return null;
        }
    }

    /**
     * The params are sent as a form body.
     */
    public static String post2(Context context, String url, Map<String, String> params) {
        try {
            HttpURLConnection connection = openConnection(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(encodeParams(params).getBytes("utf-8"));
            }
            return readBody(connection);
        } catch (Exception e) {
            HReaderLOG.E("HttpHelper", "post " + url + ": " + e);
            return null;
        }
    }

    private static HttpURLConnection openConnection(String url) throws IOException {
        URL target = new URL(url);
        String server = System.getProperty(SERVER_PROPERTY);
        if (!TextUtils.isEmpty(server) && "https".equals(target.getProtocol())) {
            target = new URL(server + target.getFile());
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("utf-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "")
                    .append(URLEncoder.encode(param.getKey(), "utf-8"))
                    .append('=')
                    .append(URLEncoder.encode(param.getValue(), "utf-8"));
        }
        return sb.toString();
    }
}

package alrerex.spit.com.cn.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Plain HTTP calls of the app: form POST and query GET, UTF-8 both ways. Each returns the answer's
 * body, or null when the server does not answer 200.
 * When the system property "tucao.server" is set (e.g. "http://127.0.0.1:8088"), the scheme, host
 * and port of every URL are replaced with it; path and query stay as they are.
 */
public class NetOperation {
    private static final String CHARSET = "UTF-8";
    private static final int TIMEOUT = 20000;

    /** Form POST of params (application/x-www-form-urlencoded). */
    public static String httpPost(String url, List<NameValuePair> params)
            throws IOException {
        return request("POST", url, encode(params));
    }

    /** POST with an empty body: the URL carries the query. */
    public static String httpPost(String url) throws IOException {
        return request("POST", url, "");
    }

    /** GET with params appended to the query. */
    public static String httpGet(String url, List<NameValuePair> params)
            throws IOException {
        String query = encode(params);
        if (query.length() == 0) {
            return httpGet(url);
        }
        return httpGet(url + (url.contains("?") ? "&" : "?") + query);
    }

    public static String httpGet(String url) throws IOException {
        return request("GET", url, null);
    }

    /**
     * The URL with its scheme, host and port taken from the "tucao.server" property when it is
     * set. "http://fu.app.example//a.do" becomes "http://127.0.0.1:8088//a.do".
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("tucao.server");
        if (server == null || "".equals(server)) {
            return url;
        }
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int end = start;
        while (end < url.length() && url.charAt(end) != '/' && url.charAt(end) != '?') {
            end++;
        }
        return server + url.substring(end);
    }

    private static String request(String method, String url, String body)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url))
                .openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            if (body != null) {
                byte[] data = body.getBytes(CHARSET);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=" + CHARSET);
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return new String(readAll(conn.getInputStream()), CHARSET);
        } finally {
            conn.disconnect();
        }
    }

    /** All the bytes of a stream, which it then closes. */
    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** "a=1&b=x": a null value is sent as an empty one. */
    private static String encode(List<NameValuePair> params)
            throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=');
                if (pair.getValue() != null) {
                    sb.append(URLEncoder.encode(pair.getValue(), CHARSET));
                }
            }
        }
        return sb.toString();
    }
}

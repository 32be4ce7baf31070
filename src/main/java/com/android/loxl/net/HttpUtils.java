/*
 * Sends HTTP GET and POST requests built from an HttpParams and returns the reply body as a UTF-8
 * string. doGet fetches the URL from getGetUrl, and doPost writes the parameters as a form body to
 * the bare URL; both read the reply through readBody. Failures are logged through LogUtil.d and
 * turn into an empty string, so a caller cannot tell an error from an empty reply.
 */
package com.android.loxl.net;

import com.android.loxl.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    public static final int TIME_OUT = 30000;

    /**
     * Errors are logged through LogUtil.d and never thrown. With no parameters the bare URL is
     * fetched.
     */
    public static String doGet(HttpParams params) {
        String ret = "";
        try {
            URL url = new URL(params.getGetUrl());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.connect();
            // getInputStream throws IOException for HTTP status codes of 400 and above, so such
            // replies end in the catch below and yield "".
            ret = readBody(conn.getInputStream());
        } catch (MalformedURLException e) {
            LogUtil.d("HttpUtils.doGet MalformedURLException:" + e.getMessage());
        } catch (IOException e) {
            LogUtil.d("HttpUtils.doGet IOException:" + e.getMessage());
        }
        return ret;
    }

    /**
     * Posts the parameters form-encoded (UTF-8) to getmUrl and returns the reply body; errors give "".
     */
    public static String doPost(HttpParams params) {
        String ret = "";
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.getmParams().entrySet()) {
                // Puts '&' only between pairs, so an empty map gives an empty body, which is still
                // posted.
                if (body.length() > 0) {
                    body.append("&");
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(params.getmUrl()).openConnection();
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // Must be set before getOutputStream, which otherwise throws ProtocolException.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            // Closing the stream ends the request body before the reply is read.
            os.close();
            ret = readBody(conn.getInputStream());
        } catch (IOException e) {
            LogUtil.d("HttpUtils.doPost IOException:" + e.getMessage());
        }
        return ret;
    }

    public static String uploadFile(HttpParams params) {
        return "";
    }

    public static String downloadFile(HttpParams params) {
        return "";
    }

    /**
     * Reads in 4096-byte chunks until read returns -1, then decodes all the bytes at once as
     * UTF-8, so a multibyte character split across two chunks still decodes correctly.
     */
    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}

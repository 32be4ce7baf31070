package com.weltatra.carinfo.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP POST of a JSON body, run on a request's worker thread. When the system property
 * carinfo.server is set (for example http://127.0.0.1:8080), every request goes to that base with
 * the URL's own path; otherwise the URL is used as written.
 */
public class CarInfoHttpPost {

    public static final String SERVER_PROPERTY = "carinfo.server";
    private static final int TIMEOUT_MS = 15000;

    /**
     * @return the reply body, or null when the post fails or the status is not 2xx
     */
    public static String post(String url, String json) {
        HttpURLConnection conn = null;
        try {
            String server = System.getProperty(SERVER_PROPERTY);
            URL target = new URL(url);
            if (server != null && server.length() > 0) {
                target = new URL(new URL(server), target.getFile());
            }
            conn = (HttpURLConnection) target.openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write((json == null ? "" : json).getBytes(StandardCharsets.UTF_8));
            out.close();
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

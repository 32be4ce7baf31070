package com.android.loxl.net;

import com.android.loxl.utils.LogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtils {

    public static final int TIME_OUT = 30000;

    /**
     * Errors are logged through LogUtil.d and never thrown. With no parameters getGetUrl yields an
     * empty string, which lands in the MalformedURLException branch.
     */
    public static String doGet(HttpParams params) {
        String ret = "";
        try {
            URL url = new URL(params.getGetUrl());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Skip the HTTP cache so each call reaches the server.
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.connect();
        } catch (MalformedURLException e) {
            LogUtil.d("HttpUtils.doGet MalformedURLException:" + e.getMessage());
        } catch (IOException e) {
            LogUtil.d("HttpUtils.doGet IOException:" + e.getMessage());
        }
        return ret;
    }

    public static String doPost(HttpParams params) {
        String ret = "";
        return ret;
    }

    public static String uploadFile(HttpParams params) {
        String ret = "";
        return ret;
    }

    public static String downloadFile(HttpParams params) {
        String ret = "";
        return ret;
    }
}

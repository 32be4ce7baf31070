/*
 * Holds a target URL and a map of request parameters. getGetUrl joins them into a query string for
 * GET requests, while HttpUtils.doPost reads the same map to build a form body.
 */
package com.android.loxl.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpParams {
    private String mUrl;
    /**
     * Keys are unique, so adding a name twice keeps only the last value, and this map's iteration
     * order decides parameter order.
     */
    private Map<String, String> mParams = new HashMap<>();

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void addParam(String name, String value) {
        mParams.put(name, value);
    }

    public Map<String, String> getmParams() {
        return mParams;
    }

    /**
     * Builds url?k=v&k=v in HashMap order, so parameter order is not fixed, with keys and values
     * URL-encoded (UTF-8). With no parameters it returns the bare URL.
     */
    public String getGetUrl() throws UnsupportedEncodingException {
        String url = mUrl;
        if (!mParams.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(mUrl);
            sb.append("?");
            int count = 0;
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8") + "="
                        + URLEncoder.encode(entry.getValue(), "UTF-8"));
                count++;
                // Adds '&' after every pair but the last, so two parameters give a=1&b=2.
                if (count < mParams.size()) {
                    sb.append("&");
                }
            }
            url = sb.toString();
        }
        return url;
    }
}

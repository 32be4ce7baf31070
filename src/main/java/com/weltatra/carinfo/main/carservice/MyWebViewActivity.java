package com.weltatra.carinfo.main.carservice;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltatra.carinfo.R;
import com.weltatra.carinfo.share.BaseActivity;

/**
 * Shows the page given in the "showUrl" extra. Links open inside this screen.
 */
public class MyWebViewActivity extends BaseActivity {
    public static final String SHOW_URL = "showUrl";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web_view);
        mWebView = (WebView) findViewById(R.id.wv_content);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra(SHOW_URL));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * The back key (and iv_back) steps back through the page history and closes the screen at its first page.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

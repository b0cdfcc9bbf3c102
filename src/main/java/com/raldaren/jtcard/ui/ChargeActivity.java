/*
 * Shows a charging web page in an in-app web view, loading the url extra when it is present and
 * chargeUrl otherwise. Back, from either the title bar icon or the hardware key, walks the page's
 * history before closing the activity.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import app.util.StatusBarUtil;

import com.raldaren.jtcard.R;

import wendu.dsbridge.DWebView;

/**
 * 充电: the charging web page, the "url" extra or else chargeUrl.
 */
public class ChargeActivity extends Activity implements View.OnClickListener {
    public static String chargeUrl = "https://cv.teld.cn/module/ThirdH5.html?source=JTCardProj";
    public DWebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_layout);
        StatusBarUtil.initStatusBar(this);
        // Asks for dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
        webView = (DWebView) findViewById(R.id.news_webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after each finished page load, so the progress view is gone after the first
                // page and stays hidden.
                findViewById(R.id.req_progress).setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // 未安装微信
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        String agent = webView.getSettings().getUserAgentString();
        // The app marker is appended to the default user agent, where the page can read it.
        // JavaScript and DOM storage are switched on before the first load.
        webView.getSettings().setUserAgentString(agent + ";JTCardProj");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra("url");
        // A url extra has surrounding whitespace trimmed before it is loaded.
        webView.loadUrl(url == null ? chargeUrl : url.trim());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.problemlist_back_iv) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only while there is web history; otherwise the default handling
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

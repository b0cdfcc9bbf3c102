package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.AppHelper;
import app.util.MallJsBridge;
import app.util.StatusBarUtil;

import com.raldaren.jtcard.R;

import java.util.ArrayList;
import java.util.HashMap;

import wendu.dsbridge.DWebView;

/**
 * * description ：  商城  通过DWebView打开
 */
public class MallActivity extends Activity implements View.OnClickListener {
    public TextView titleView;
    public DWebView webView;
    public ArrayList<String> history = new ArrayList<String>();


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.problemlist_back_iv:
                // The back icon goes back a page while history remains, then closes the activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    this.finish();
                }
                break;

        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_layout);//设置Activity的布局，在给定的布局里面进行
        StatusBarUtil.setStatusBarTransparent(this);
        StatusBarUtil.setLightMode(this,false);
        // Sets the whole flag value to the light status bar flag alone, so it runs after the
        // StatusBarUtil calls.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        Intent intent = this.getIntent();
        String flag = intent.getStringExtra("flag");
        String urls = intent.getStringExtra("urls");
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.mall_title_tv);
        // A missing or unknown flag keeps the title from the layout.
        if (flag != null && flag.equals("MERCHANT")) {
            titleView.setText("商户首页");
        } else if (flag != null && flag.equals("ORDER")) {
            titleView.setText("我的订单");
        }
        webView = (DWebView) findViewById(R.id.news_webview);
        // The bridge is registered with no namespace, so page scripts reach its methods without a
        // prefix.
        webView.addJavascriptObject(new MallJsBridge(MallActivity.this), null);
        webView.setWebViewClient(new MallWebViewClient());

        webView.getSettings().setAllowContentAccess(true);
        // Appends a marker to the default user agent so pages can tell they run inside the app.
        String userAgent = webView.getSettings().getUserAgentString() + ";JTCardProj";

        webView.getSettings().setUserAgentString(userAgent);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Uses cached resources even when expired and goes to the network only on a miss.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Remote debugging is turned on only in debuggable builds.
        DWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        HashMap<String, String> headerMap = new HashMap<String, String>();
        // The Referer header goes only with this first load.
        headerMap.put("Referer", AppHelper.shopWebUrl);
        // Empty or missing urls fall back to the shop home.
        if (urls != null && !urls.equals("")) {
            webView.loadUrl(urls, headerMap);
        } else {
            webView.loadUrl(AppHelper.shopWebUrl, headerMap);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出时清除WebView的缓存
        webView.clearCache(true);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity stays open while history remains.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public class MallWebViewClient extends WebViewClient {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The link is handed to whatever installed app handles the scheme. A missing handler
            // is swallowed, and returning true stops the WebView from loading the link itself.
            if (url.startsWith("weixin://")) {
                //调用微信客户端。
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri contentUrl = Uri.parse(url);
                intent.setData(contentUrl);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 未安装微信
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The progress view is hidden after every finished page.
            findViewById(R.id.req_progress).setVisibility(View.GONE);
        }
    }
}

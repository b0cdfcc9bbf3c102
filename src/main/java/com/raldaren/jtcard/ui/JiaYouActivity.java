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

import app.util.StatusBarUtil;

import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;

import java.util.ArrayList;

import wendu.dsbridge.DWebView;

public class JiaYouActivity extends Activity implements View.OnClickListener {
    public DWebView webView;
    public ArrayList<String> pendingUrls = new ArrayList();
    public BaseApplication app;
    public TextView titleView;

    public class PayWebViewClient extends WebViewClient {
        public PayWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This runs on every page finish, so after the first page loads the progress view
            // stays hidden during later navigation.
            JiaYouActivity.this.findViewById(R.id.req_progress).setVisibility(View.GONE);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("weixin://")) { //加载的url是微信url
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 未安装微信
                }
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_layout);
        StatusBarUtil.initStatusBar(this);
        StatusBarUtil.setStatusBarMode(this, false);
        //android 6.0以上可以修改状态栏字体颜色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        app = (BaseApplication) getApplication();
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.mall_title_tv);
        titleView.setText("一键加油");

        webView = (DWebView) findViewById(R.id.news_webview);

        webView.setWebViewClient(new PayWebViewClient());
        webView.getSettings().setAllowContentAccess(true);
        String agent = webView.getSettings().getUserAgentString();
        // The ";JTCardProj" suffix lets the web page tell that it is running inside this app.
        webView.getSettings().setUserAgentString(agent + ";JTCardProj");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // A cached copy is used whenever one exists, even an old one; the network is used only
        // when there is no cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Remote WebView debugging is turned on only when the app is built as debuggable.
        DWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.loadUrl("https://shop.cardapp.example:9905/payFrm/charge_tradeFrm.aspx?userid=" + app.getUserinfo().getPhoneNumb());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.problemlist_back_iv:
                // Steps back one page in the web history; only when there is no earlier page does
                // the arrow close the Activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The true argument also deletes the cache files on disk, not just the in-memory cache.
        webView.clearCache(true);

    }
}

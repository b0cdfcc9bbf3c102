/*
 * Shows one of two agreement pages from the app server in a WebView, chosen by the "flag" extra,
 * with the "title" extra as the header text. JavaScript and file access are turned off, and a page
 * with an SSL error is not loaded. The back icon closes the screen.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.AppHelper;
import app.util.StatusBarUtil;

import com.raldaren.jtcard.R;

public class WebViewActivity extends Activity  implements View.OnClickListener{
	public WebView webView;
	/**
	 * Holds the "flag" extra. In initWebView, "1" and "2" each select a page, and any other value
	 * leaves the WebView empty.
	 */
	public String agreementType = "";
	public String pageTitle = "";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.applyStatusBar(this);
		setContentView(R.layout.webview_layout);
		StatusBarUtil.applyStatusBar(this);
		StatusBarUtil.setStatusBarFlag(this, false);
		// The light status bar flag draws dark status bar icons over the light header.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		StatusBarUtil.fitTopLayout(this, this.findViewById(R.id.yhxx_layout_top));
		Intent intent = getIntent();
		agreementType = intent.getStringExtra("flag");
		pageTitle = intent.getStringExtra("title");

		// Runs after both extras are read, because initWebView uses pageTitle and agreementType.
		initWebView();
	}


	private void initWebView() {
		findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
		((TextView)findViewById(R.id.yhxx_title_tv)).setText(pageTitle);
		//1. 获取 WebView
		webView =  findViewById(R.id.news_webview);

		//2.设置 WebView
		webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认编码
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setStandardFontFamily("");
		webView.getSettings().setDefaultFontSize(20);
		webView.getSettings().setMinimumFontSize(16);
		// A text zoom of 200 draws text at twice its normal size, on top of the default size of 20
		// and the minimum of 16.
		webView.getSettings().setTextZoom(200);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setJavaScriptEnabled(false);
		// Drops any JavaScript interfaces registered on this WebView under these three names.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(webView, handler, error);
				// Cancelling stops the load, so a page with a certificate error is not shown.
				handler.cancel();// Android默认的处理方式
			}
		});
		if(agreementType.equals("1")){
			webView.loadUrl(AppHelper.serverUrl+"static/xieyi/zcxieyi.html");
		}else if(agreementType.equals("2")){
			webView.loadUrl(AppHelper.serverUrl+"static/xieyi/xxxieyi.html");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.problemlist_back_iv:
				finish();
				break;
		}
	}


}

/*
 * Shows the cart web page in a DWebView. onCreateView inflates the layout, then onActivityCreated
 * finds the WebView, registers a MallJsBridge, tags the user agent, turns on scripting and
 * storage, and loads the page with a Referer header. The inner client hides the progress view when
 * a page finishes. loadUrl and goBackIfPossible work only after onActivityCreated has run.
 */
package com.raldaren.jtcard.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.AppHelper;
import app.util.MallJsBridge;

import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import wendu.dsbridge.DWebView;

public class BuyCarFragment extends Fragment implements View.OnClickListener {

    public View rootView;

    public DWebView webView;

    public BaseApplication baseApp;

    /**
     * 根据参数创建一个对应的Fragment对象
     */
    public static BuyCarFragment newInstance(String content) {
        // The text goes into the arguments Bundle under "label", which the framework restores when
        // it re-creates the fragment.
        Bundle args = new Bundle();
        args.putString("label", content);
        BuyCarFragment fragment = new BuyCarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast throws ClassCastException if the Application is not a BaseApplication.
        baseApp = (BaseApplication) this.getActivity().getApplication();
        rootView = inflater.inflate(R.layout.buycar_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        webView = (DWebView) rootView.findViewById(R.id.buycar_webview);
        webView.addJavascriptObject(new MallJsBridge(getActivity()), null);
        webView.setWebViewClient(new BuyCarWebViewClient());
        webView.getSettings().setAllowContentAccess(true);
        String webAgentStr = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(webAgentStr + ";JTCardProj");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        // The settings above come before this first load, so the page starts with scripts and DOM
        // storage on. The cart path is joined with no separator, so shopWebUrl must end in '/'.
        Map extraHeaders = new HashMap();
        extraHeaders.put("Referer", AppHelper.shopWebUrl);
        webView.loadUrl(AppHelper.shopWebUrl + "pages/cart/index", extraHeaders);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadUrl(String url) {
        // webView is null until onActivityCreated, so a call before then throws
        // NullPointerException.
        webView.loadUrl(url);
    }

    /**
     * 如果可以返回前一页
     */
    public boolean goBackIfPossible() {
        // true means the press was used for web history; false leaves the back action to the
        // caller.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {

    }

    public class BuyCarWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default WebViewClient returns false, so the WebView loads each link itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every finished page, including later navigations. Nothing here makes the
            // progress view visible again.
            rootView.findViewById(R.id.buycar_progress).setVisibility(View.GONE);
        }
    }

}

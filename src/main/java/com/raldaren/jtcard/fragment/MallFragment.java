/*
 * Shows the shop home page in a DWebView. onCreateView inflates the layout. onStart then finds the
 * WebView, registers a MallJsBridge, sets the client, user agent and scripting options, and loads
 * shopWebUrl with a Referer header. Because this set-up is in onStart, it runs each time the
 * fragment starts and reloads the home page over whatever page was open.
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

public class MallFragment extends Fragment  {
    public View rootView;

    public DWebView webView;

    public BaseApplication baseApp;

    /**
     * 根据参数创建一个对应的Fragment对象
     */
    public static MallFragment newInstance(String content) {
        Bundle args = new Bundle();
        args.putString("label", content);
        MallFragment fragment = new MallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        baseApp=(BaseApplication)this.getActivity().getApplication();
        rootView =inflater.inflate(R.layout.mallfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // findViewById returns the same WebView on every start because rootView is kept from
        // onCreateView, so the bridge and client are applied again to that one view.
        webView =(DWebView)rootView.findViewById(R.id.news_webview);
        webView.addJavascriptObject(new MallJsBridge(getActivity()), null);
        webView.setWebViewClient(new MallWebViewClient());
        webView.getSettings().setAllowContentAccess(true);
        String webAgentStr= webView.getSettings().getUserAgentString();
        // Appends ";JTCardProj" to the agent string read just above, once: a later onStart finds it there.
        if (!webAgentStr.endsWith(";JTCardProj")) {
            webView.getSettings().setUserAgentString(webAgentStr+";JTCardProj");
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The Referer is the base URL itself. The load comes after the settings, so scripts and
        // DOM storage are already on for this page.
        Map extraHeaders = new HashMap();
        extraHeaders.put("Referer",AppHelper.shopWebUrl);
        webView.loadUrl(AppHelper.shopWebUrl,extraHeaders);
    }

    public void loadUrl(String url){
        // webView is set only in onStart; a call before that throws NullPointerException.
        webView.loadUrl(url);
    }

    /**
     * 如果可以返回前一页
     */
    public boolean goBackIfPossible(){
        // true means the press moved back in web history; false leaves the back action to the
        // caller.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    public class MallWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default WebViewClient returns false, so navigation stays in this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the progress view after each finished page, including the reload from a later
            // onStart; nothing here makes it visible again.
            rootView.findViewById(R.id.req_progress).setVisibility(View.GONE);
        }
    }
}

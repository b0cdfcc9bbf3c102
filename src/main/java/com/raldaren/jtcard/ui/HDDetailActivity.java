/*
 * Shows the details of one promotion passed in the "entity" intent extra: its name, state,
 * organiser and image at the top, and its HTML content in a WebView.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import app.util.AppHelper;

import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.TJActivityEntity;

/**
 * 优惠信息详情
 */

public class HDDetailActivity extends Activity implements View.OnClickListener {

    public TJActivityEntity entity;
    public ImageView imageView;
    public TextView nameView;
    public TextView stateView;
    public TextView companyView;
    public WebView webView;
    public BaseApplication app;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hddetail_layout);
        app = (BaseApplication) getApplication();
        // The extra must be present, because every view set in bindViews reads from this entity.
        entity = (TJActivityEntity) getIntent().getSerializableExtra("entity");
        bindViews();
    }

    private void bindViews() {
        imageView = findViewById(R.id.yhxx_news_iv);
        nameView = findViewById(R.id.item_news_nametv);
        stateView = findViewById(R.id.yhxx_state_tv);
        companyView = findViewById(R.id.item_news_comptv);
        webView = findViewById(R.id.news_webview);
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
        nameView.setText(entity.getHDNAME());
        stateView.setText(entity.getHDSTATE());
        // Only the state text 进行中 gets the orange badge; any other state falls back to gray.
        if (entity.getHDSTATE().equals("进行中")) {
            stateView.setBackgroundResource(R.drawable.orange_conner_bg);
        } else {
            stateView.setBackgroundResource(R.drawable.gray_conner_bg);
        }
        companyView.setText("活动单位：" + entity.getHDCOMPANY());
        // The image path from the entity is appended to the shared upload base URL and loaded by
        // Glide into the header image.
        Glide.with(this).load(AppHelper.uploadImageUrl + entity.getHD_IMAGEPATH()).into(imageView);
        setupWebView();

    }

    private void setupWebView() {
        webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认为utf-8
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        //缩放操作
        webView.getSettings().setSupportZoom(false); //缩放开关，默认为true。是下面那个的前提。
        // Zoom is turned off, so the page is shown at the scale set below and can't be pinched.
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(true);//显示原生的缩放控件
        // Single-column layout, together with the wide viewport and overview mode, fits the
        // content to the screen width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setDefaultFontSize(20); //设置默认字体大小
        webView.getSettings().setMinimumFontSize(16);
        WebSettings webSettings = webView.getSettings();
        // A text zoom of 200 draws all text at twice its size, on top of the 20 default and 16
        // minimum font sizes set above.
        webSettings.setTextZoom(200);
        // The HTML is loaded as it is, in UTF-8: unlike loadData, loadDataWithBaseURL does not
        // URL-decode it, so a % or # in the text stays text.
        webView.loadDataWithBaseURL(null, entity.getHDCONTENT(), "text/html", "UTF-8", null);//这种写法可以正确解码
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the page.
        switch (v.getId()) {
            case R.id.problemlist_back_iv:
                finish();
                break;
            default:
                break;
        }
    }
}

/*
 * About screen with a back button and two entries that open WebViewActivity, telling it through
 * the "flag" and "title" extras which page to show.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import app.util.StatusBarUtil;

import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;

/**
 * 关于界面
 */
public class AboutActivity extends Activity implements View.OnClickListener {
	public BaseApplication baseApplication;// 环境变量
	public LayoutInflater layoutInflater;

	/**
	 * 设置点击事件监听器
	 */
	private void bindClickListeners() {
		findViewById(R.id.zc_laws).setOnClickListener(this);
		findViewById(R.id.xx_laws).setOnClickListener(this);
		findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
 		// Request code 11 with any result except cancel passes the same result code on to this
 		// screen's caller and closes it; canceled results and other codes do nothing.
 		case 11:
 			if(resultCode!=Activity.RESULT_CANCELED){
	 			setResult(resultCode);
 				finish();
 			}
 			break;
		}
    }
	/**
	 * 点击监听方法
	 */
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.xx_laws:// 进入隐私政策
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("flag", "2");
			intent.putExtra("title", "隐私政策");
			// SINGLE_TOP reuses a WebViewActivity already on top of the task instead of starting a
			// second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);

			break;
		case R.id.zc_laws:// 进入注册协议
			intent = new Intent(this, WebViewActivity.class);
			// "1" selects the registration agreement and "2" the privacy policy; the title extra
			// names the page.
			intent.putExtra("flag", "1");
			intent.putExtra("title", "用户注册协议");
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			break;
		case R.id.problemlist_back_iv:
			finish();
			break;
		}
	}

	/**
	 * 初始化方法
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);

    	StatusBarUtil.setTranslucentStatus(this);
    	StatusBarUtil.setFitsSystemWindows(this, false);
		View decorView = getWindow().getDecorView();  
		// Asks for dark status-bar icons over the translucent bar set above.
		int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;  
		decorView.setSystemUiVisibility(option); 
    	// The layout no longer fits system windows, so the set_top header is fitted to the status
    	// bar height here.
    	StatusBarUtil.fitStatusBarHeight(this,findViewById(R.id.set_top));
    	
		baseApplication = (BaseApplication) getApplication();
 		layoutInflater = LayoutInflater.from(this);
 		
 		bindClickListeners();
	}

	/**
	 * 暂停方法
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
}

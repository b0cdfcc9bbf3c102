/*
 * Account screen that shows the logged-in user's head image and phone number, both read from the
 * user info that BaseApplication holds, plus a back button. onCreate colors the status bar and
 * stores the application object before calling initViews, which reads it. Without user info both
 * views keep what the layout gives them.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.util.AppHelper;
import app.util.StatusBarUtil;

import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;

/**
 * 账户安全类
 */
public class AccountSafeActivity extends Activity implements View.OnClickListener {
	public BaseApplication baseApplication;// 环境变量
	public LayoutInflater layoutInflater;
	public TextView userNameText;
	public ImageView headImage;

	private void initViews() {
		userNameText = (TextView) findViewById(R.id.user_name);
		headImage = (ImageView) findViewById(R.id.h_head);

        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
        // No user info means no image load and no name text.
        if (baseApplication.getUserinfo() != null) {
        	String headUrl = baseApplication.getUserinfo().getHEAD_URL();
            System.out.println("headurl = "+headUrl);
            if (headUrl != null) {
                // Keeps only the part after the upload path marker (all of it when there is none),
                // then adds uploadImageUrl in front. For example, "x/uploadFiles/uploadImgs/a.jpg" becomes "a.jpg".
                headUrl = headUrl.replaceFirst(".*uploadFiles/uploadImgs/", "");
            }
            // Glide loads the image asynchronously into headImage and rounds its corners with a
            // radius of 20 pixels.
            Glide.with(this)
                    .load(AppHelper.uploadImageUrl + headUrl)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(headImage);
        	// The phone number is shown only after passing through AppHelper.maskMiddle.
        	userNameText.setText(AppHelper.maskMiddle(baseApplication.getUserinfo().getPhoneNumb()));
        }
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
 		case 11:
 			// Request code 11 with any result except cancel passes that result code to this
 			// screen's caller and closes it.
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
			// SINGLE_TOP reuses a WebViewActivity already on top instead of stacking another.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);

			break;
		case R.id.zc_laws:// 进入注册协议
			intent = new Intent(this, WebViewActivity.class);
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
	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountsafe_layout);

    	StatusBarUtil.setTranslucentStatus(this);
    	// getColor with a theme argument exists from API 23, which the RequiresApi on onCreate
    	// marks. Unlike the other screens, this one colors the status bar instead of fitting a
    	// header to it.
    	StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.commonBlueColor,null));
		View decorView = getWindow().getDecorView();  
		int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;  
		decorView.setSystemUiVisibility(option); 
    	
		// Must be set before initViews, which reads the user info from it.
		baseApplication = (BaseApplication) getApplication();
 		layoutInflater = LayoutInflater.from(this);
 		initViews();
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

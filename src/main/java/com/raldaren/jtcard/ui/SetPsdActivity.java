/*
 * Resets an account password in two steps: the user asks for an SMS code for a phone number, then
 * submits the number, a new password typed twice and the received code. The Get button checks only
 * the phone number, starts a 60-second countdown on itself and posts to getCode.do. An "ok" reply
 * stores the number in smsCode, and submitting requires smsCode to be non-empty. Submitting checks
 * every field in a fixed order, shows a progress view, posts to updatePsd.do and closes the screen
 * on success, while each text field shows its clear icon only while it holds text.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppHelper;
import app.util.HttpUtils;
import app.util.StatusBarUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldaren.jtcard.R;

import java.util.HashMap;
import java.util.Map;

public class SetPsdActivity extends Activity implements View.OnClickListener{
 	public Button getCodeButton,loginButton;
	public ImageView accountDeleteIcon,passwordDeleteIcon,repasswordDeleteIcon;
	public EditText accountEditText,passwordEditText,repasswordEditText,codeEditText;
	/**
	 * Stays empty until getCode.do answers "ok". validateResetForm rejects submission while it is
	 * empty, so a code request must succeed before a reset is sent.
	 */
	public String smsCode = "";
	       
	/**
	 * Drives the Get button countdown by carrying the remaining seconds in msg.what and re-posting
	 * itself once a second with one less.
	 */
	public class CountdownHandler extends Handler {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			int seconds = msg.what;
			// At zero the button gets its label, its blue background and its clickability back,
			// which ends the chain.
			if (seconds == 0) {
				getCodeButton.setText("获取");
				getCodeButton.setBackgroundResource(R.drawable.blue_codebtn_bg);
				getCodeButton.setEnabled(true);

			} else {
				// For example, startCountdown sends 60, which shows "60S" and posts 59 after 1000
				// ms. "1S" posts 0, so the button stays disabled for about 60 seconds.
				getCodeButton.setText(seconds+"S");
					seconds--;
				         // Stops re-posting once the activity is destroyed, so later messages do
				         // not touch its views.
				         if (!isDestroyed()) sendEmptyMessageDelayed(seconds, 1000);
			}
		}
	}
	/**
	 * Every lookup reads the inflated layout, so this must run after setContentView in onCreate.
	 */
	private void initViews(){
		
		findViewById(R.id.problemlist_back_iv).setOnClickListener(this);

		// 账号、密码、验证码输入框
		accountEditText =  findViewById(R.id.login_account_et);
		passwordEditText =  findViewById(R.id.login_password_et);
		repasswordEditText =  findViewById(R.id.login_repassword_et);
		codeEditText =  findViewById(R.id.login_code_et);
		//右边 X 删除图标
		accountDeleteIcon = findViewById(R.id.account_delete);
		passwordDeleteIcon = findViewById(R.id.password_delete);
		repasswordDeleteIcon= findViewById(R.id.repassword_delete);

		
		getCodeButton = findViewById(R.id.getcode_btn);
		loginButton = findViewById(R.id.login_btn);
		loginButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		accountDeleteIcon.setOnClickListener(this);
		passwordDeleteIcon.setOnClickListener(this);
		repasswordDeleteIcon.setOnClickListener(this);

		// 设置监听事件
		accountEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				//有文字时显示右边删除图标，否则隐藏
				if (s.length() != 0) {
					accountDeleteIcon.setVisibility(View.VISIBLE);
				} else {
					accountDeleteIcon.setVisibility(View.GONE);
				}
			}
		});
		passwordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				//有文字时显示右边删除图标，否则隐藏
				if (s.length() != 0) {
					passwordDeleteIcon.setVisibility(View.VISIBLE);
				} else {
					passwordDeleteIcon.setVisibility(View.GONE);
				}
			}
		});
		repasswordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
			                              int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				//有文字时显示右边删除图标，否则隐藏
				if (s.length() != 0) {
					repasswordDeleteIcon.setVisibility(View.VISIBLE);
				} else {
					repasswordDeleteIcon.setVisibility(View.GONE);
				}
			}
		});

	}
	
	/**
	 * Stops at the first failing check and shows one toast for it. The passwords are compared
	 * before their format is checked, so two different entries report the mismatch even if both
	 * are malformed.
	 */
	private boolean validateResetForm()	{
		if(accountEditText.getText()==null||accountEditText.getText().toString().equals("")){
			Toast.makeText(this, "请输入账号！", Toast.LENGTH_LONG).show();
			return false;
		}
		
		if(!AppHelper.isPhoneNumber(accountEditText.getText().toString())){
			Toast.makeText(this, "请确保手机号码正确！", Toast.LENGTH_LONG).show();
			return false;
		}
		
		if(passwordEditText.getText()==null||passwordEditText.getText().toString().equals("")){
			Toast.makeText(this, "请输入新密码！", Toast.LENGTH_LONG).show();
			return false;
		}
		
		if(repasswordEditText.getText()==null||repasswordEditText.getText().toString().equals("")){
			Toast.makeText(this, "请输入确认密码！", Toast.LENGTH_LONG).show();
			return false;
		}
		
		if(!passwordEditText.getText().toString().equals(repasswordEditText.getText().toString())){
			Toast.makeText(this, "请确认两次密码一致！", Toast.LENGTH_LONG).show();
			return false;
		}
		if(!AppHelper.isValidPassword(passwordEditText.getText().toString())){
			Toast.makeText(this, "请输入6~16位字母数字混合密码！", Toast.LENGTH_LONG).show();
			return false;
		}
		if(codeEditText.getText()==null||codeEditText.getText().toString().equals("")){
			Toast.makeText(this, "请输入验证码！", Toast.LENGTH_LONG).show();
			return false;
		}
		// Passes only after requestSmsCode has received "ok". The typed code itself is not
		// compared here and is sent to the server in resetPassword.
		if(smsCode.isEmpty()){
			Toast.makeText(this, "验证码校验失败！", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	
	}
	
	
	/**
	 * Repeats the account checks from the start of validateResetForm, so a code can be requested
	 * while the other fields are still blank.
	 */
	private boolean validatePhoneInput()	{
		if(accountEditText.getText()==null||accountEditText.getText().toString().equals("")){
			Toast.makeText(this, "请输入账号！", Toast.LENGTH_LONG).show();
			return false;
		}
		
		if(!AppHelper.isPhoneNumber(accountEditText.getText().toString())){
			Toast.makeText(this, "请确保手机号码正确！", Toast.LENGTH_LONG).show();
			return false;
		}
		
		return true;
	
	}
	  
	 @Override
	    public void onCreate(@Nullable Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        StatusBarUtil.applyStatusBar(this);
	        setContentView(R.layout.setpsd_layout);
	    	// Runs after setContentView because it needs the inflated top layout view.
	    	StatusBarUtil.fitTopLayout(this, this.findViewById(R.id.regist_top_layout));
	        initViews();
	       
	    }


	/**
	 * onClick calls this after startCountdown, so the button stays locked for the full countdown
	 * even when the request fails or the server refuses it.
	 */
	private void requestSmsCode(final String number){
		Map<String, String> params = new HashMap<String, String>();
		params.put("PHONENUMB", number);
		HttpUtils.postWithParams(AppHelper.serverUrl+"mobileintf/getCode.do", params, new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String result) {
				// The reply is parsed as JSON with a "code" field and, on refusal, a "mess" field
				// that is shown to the user.
				JSONObject jsonObject = JSON.parseObject(result);
		    	if(jsonObject.getString("code").equals("ok")){
		    		smsCode = number; // 验证码发往的号码；验证码由服务器校验
		    	}else{
		    		Toast.makeText(SetPsdActivity.this, jsonObject.getString("mess"), Toast.LENGTH_LONG).show();
		    	}
			}

			@Override
			public void onFailure(String... errors) {
				Toast.makeText(SetPsdActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * onClick shows the progress view before this call. Both callbacks hide it, so it clears
	 * whether the request succeeds, is refused or fails.
	 */
	private void resetPassword(final String number,String password,String code){
		Map<String, String> params = new HashMap<String, String>();
		params.put("PHONENUMB", number);
		params.put("PASSWORD", password);
		params.put("CODE", code);
		HttpUtils.postWithParams(AppHelper.serverUrl + "mobileintf/updatePsd.do", params, new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String result) {
		    	findViewById(R.id.request_progress).setVisibility(View.GONE);
				JSONObject jsonObject = JSON.parseObject(result);
		    	if(jsonObject.getString("code").equals("ok")){
					Toast.makeText(SetPsdActivity.this, "密码重置成功，请登录！", Toast.LENGTH_LONG).show();
		    		// Closes this screen after a successful reset, so the user can sign in with
		    		// the new password.
		    		SetPsdActivity.this.finish();
		    	}else{
		    		Toast.makeText(SetPsdActivity.this, jsonObject.getString("mess"), Toast.LENGTH_LONG).show();
		    	}
			}

			@Override
			public void onFailure(String... errors) {
		    	findViewById(R.id.request_progress).setVisibility(View.GONE);
		        Toast.makeText(SetPsdActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Grays and disables the button first, so a second tap cannot start another countdown while
	 * one runs.
	 */
	private void startCountdown() {
		getCodeButton.setBackgroundResource(R.drawable.gray_codebtn_bg);
		getCodeButton.setEnabled(false);
		CountdownHandler handler = new CountdownHandler();
		// Here 60 is a count of seconds, not a message type (see CountdownHandler).
		handler.sendEmptyMessage(60);
	}
    

    @Override
    public void onPause() {
        super.onPause();
       
    }

    @Override
    public void onResume() {
        super.onResume();

       
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.getcode_btn: //获取验证码
			if(validatePhoneInput()){
				startCountdown();
				// Uses the same text that validatePhoneInput has just accepted.
				requestSmsCode(accountEditText.getText().toString());
			}
			break;
		case R.id.login_btn: //确认修改密码
			if(validateResetForm()){
		    	findViewById(R.id.request_progress).setVisibility(View.VISIBLE);
				resetPassword(accountEditText.getText().toString(),
						      passwordEditText.getText().toString(),codeEditText.getText().toString());
			}
			break;
		case R.id.account_delete:
			// Setting empty text also fires the field's TextWatcher, which hides the icon as well.
			accountEditText.setText("");
			accountDeleteIcon.setVisibility(View.GONE);
			break;
		case R.id.password_delete:
			passwordEditText.setText("");
			passwordDeleteIcon.setVisibility(View.GONE);
			break;
		case R.id.repassword_delete:
			repasswordEditText.setText("");
			repasswordDeleteIcon.setVisibility(View.GONE);
			break;
		case R.id.problemlist_back_iv:
			finish();
			break;
		default:
			break;
		}
	}
}

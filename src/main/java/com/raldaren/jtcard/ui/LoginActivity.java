/*
 * Password login screen. On start it fills in the phone number saved under "DZJT_LOGIN". The login
 * button first runs validateInput, then posts the phone number and password to dologin.do. If the
 * code is "ok", it puts the user info and token into BaseApplication, saves the phone number and
 * token, and calls loginMall. loginMall trades those for a mall access token and then opens
 * MainActivity whatever the outcome. The other links open the agreement, registration, code login
 * and password reset screens; a code login started for result closes this screen when it returns
 * RESULT_OK.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.util.AppHelper;
import app.util.HttpUtils;
import app.util.HttpUtils.HttpCallback;
import app.util.PrefsStore;
import app.util.StatusBarUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.UserInfo;

import java.util.HashMap;

public class LoginActivity extends Activity implements View.OnClickListener {
	public EditText accountEdit, passwordEdit;
	public ImageView accountClearIcon, passwordClearIcon;
	public TextView registText, codeLoginText, forgetPwdText, errorText;
	public Button loginButton;
	public LinearLayout errorLayout;

	public CheckBox agreeCheckBox;
	public BaseApplication app;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.initStatusBar(this);
		setContentView(R.layout.login_layout);
		app = (BaseApplication) getApplication();
		initViews();

		String loginstr = new PrefsStore(LoginActivity.this).getString("DZJT_LOGIN");
		if (loginstr != null && !loginstr.equals("")) {
			fillSavedAccount(loginstr);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * phoneNumb is final because the callback reads it when it saves the stored login data.
	 */
	private void login(final String phoneNumb, String password) {
		HashMap<String, Object> jsonParams = new HashMap<String, Object>();
		jsonParams.put("PHONENUMB", phoneNumb);
		jsonParams.put("PASSWORD", password);
		HttpUtils.postWithParams(AppHelper.serverUrl + "mobileintf/dologin.do", jsonParams, new HttpCallback() {

			@Override
			public void onSuccess(String json) {
				findViewById(R.id.request_progress).setVisibility(View.GONE);
				JSONObject jsonObject = JSON.parseObject(json);
				String code = jsonObject.getString("code");
				if (code.equals("ok")) {
					JSONObject userjson = jsonObject.getJSONObject("userinfo");
					// Converts the "userinfo" object back to text and parses it into UserInfo.
					UserInfo userInfo = JSON.parseObject(userjson.toJSONString(), UserInfo.class);
					String token = jsonObject.getString("token");
					app.setUserinfo(userInfo);
					app.setToken(token);
					// loginMall reads the user info and token from app, so setUserinfo and
					// setToken must run before it. It returns at once, so the saving below happens
					// before the mall response arrives.
					loginMall();

					PrefsStore sp = new PrefsStore(LoginActivity.this);
					JSONObject loginJson = new JSONObject();
					loginJson.put("PHONENUMB", phoneNumb);
					loginJson.put("token", token);
					// Saves JSON holding PHONENUMB and token; fillSavedAccount reads only
					// PHONENUMB back.
					sp.putString("DZJT_LOGIN", loginJson.toString());


				}else{
					// Shows the server's own "mess" text.
					Toast.makeText(LoginActivity.this, jsonObject.getString("mess"), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(String... reason) {
				findViewById(R.id.request_progress).setVisibility(View.GONE);
				Toast.makeText(LoginActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Runs the checks in a fixed order and reports only the first one that fails. For example, an
	 * empty account with the agreement box unchecked shows only the account message.
	 */
	private boolean validateInput() {
		if (accountEdit.getText() == null
				|| accountEdit.getText().toString().equals("")) {
			Toast.makeText(LoginActivity.this, "请输入账号！", Toast.LENGTH_LONG).show();
			return false;
		} else if (!AppHelper.isPhoneNumber(accountEdit.getText().toString())) {
			Toast.makeText(LoginActivity.this, "请确保手机号码正确！", Toast.LENGTH_LONG).show();
			return false;
		} else if (passwordEdit.getText() == null
				|| passwordEdit.getText().toString().equals("")) {
			Toast.makeText(LoginActivity.this, "请输入密码！", Toast.LENGTH_LONG).show();
			return false;
		} else if (!agreeCheckBox.isChecked()) {
			Toast.makeText(LoginActivity.this, "请阅读并同意保密协议！", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	private void initViews() {
		agreeCheckBox = (CheckBox) findViewById(R.id.login_check_box);
		accountEdit = (EditText) findViewById(R.id.login_account_et);
		passwordEdit = (EditText) findViewById(R.id.login_password_et);
		accountClearIcon = (ImageView) findViewById(R.id.account_delete);
		passwordClearIcon = (ImageView) findViewById(R.id.password_delete);
		loginButton = (Button) findViewById(R.id.login_btn);
		errorLayout = (LinearLayout) findViewById(R.id.login_error_layout);
		errorText = (TextView) findViewById(R.id.login_error_tv);
		registText = (TextView) findViewById(R.id.regist_tv);
		codeLoginText = (TextView) findViewById(R.id.codelogin_tv);
		forgetPwdText = (TextView) findViewById(R.id.forgetpsd_tv);
		findViewById(R.id.loginxy_tv).setOnClickListener(this);
		loginButton.setOnClickListener(this);
		accountClearIcon.setOnClickListener(this);
		passwordClearIcon.setOnClickListener(this);
		registText.setOnClickListener(this);
		codeLoginText.setOnClickListener(this);
		forgetPwdText.setOnClickListener(this);

		accountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the field has text, and the account_delete
				// click hides it again.
				if (s.length() != 0) {
					accountClearIcon.setVisibility(View.VISIBLE);
				} else {
					accountClearIcon.setVisibility(View.GONE);
				}

			}
		});
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() != 0) {
					passwordClearIcon.setVisibility(View.VISIBLE);
				} else {
					passwordClearIcon.setVisibility(View.GONE);
				}

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Request code 1 is the code login screen; when it returns RESULT_OK, that login is
			// done and this screen closes.
			if (requestCode == 1) {
				LoginActivity.this.finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		final Intent it;
		switch (v.getId()) {
		case R.id.account_delete:
			accountEdit.setText("");
			accountClearIcon.setVisibility(View.GONE);
			break;
		case R.id.password_delete:
			passwordEdit.setText("");
			passwordClearIcon.setVisibility(View.GONE);
			break;
		case R.id.login_btn:
			if (validateInput()) {
				findViewById(R.id.request_progress).setVisibility(View.VISIBLE);
				login(accountEdit.getText().toString(), passwordEdit.getText().toString());
			}
			break;
		case  R.id.loginxy_tv:
			it = new Intent(this, WebViewActivity.class);
			it.putExtra("flag", "1");
			it.putExtra("title", "用户注册协议");
			it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(it);
			break;
		case R.id.regist_tv:
			Intent registIntent = new Intent(this, RegistActivity.class);
			registIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(registIntent);
			break;
		case R.id.codelogin_tv:
			Intent codeLoginIntent = new Intent(this, CodeLoginActivity.class);
			codeLoginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(codeLoginIntent, 1);
			break;
		case R.id.forgetpsd_tv:
			Intent setPsdIntent = new Intent(this, SetPsdActivity.class);
			setPsdIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(setPsdIntent);
			break;
		}
	}

	/**
	 * Posts the phone number as username and the login token as password. A code of "200" stores
	 * data.access_token as the mall token. Any other code calls onFailure, which ignores the
	 * reason passed to it, shows the generic toast and still opens MainActivity, in that case with
	 * no mall token set.
	 */
	public void loginMall() {

		JSONObject json = new JSONObject();
		json.put("username", app.getUserinfo().getPhoneNumb());
		json.put("password", app.getToken());
		String url = AppHelper.shopApiUrl + "auth/memberLogin";

		HttpUtils.postJson(url, json, new HttpCallback() {

			@Override
			public void onSuccess(String response) {
				JSONObject jsonObject = JSON.parseObject(response);
				String code = jsonObject.getString("code");
				if (code.equals("200")) {
					String accessToken = jsonObject.getJSONObject("data").getString("access_token");
					app.setMall_token(accessToken);

					Intent it = new Intent(LoginActivity.this, MainActivity.class);
					it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(it);
					LoginActivity.this.finish();
				} else {
					onFailure(jsonObject.getString("msg"));
				}
			}

			@Override
			public void onFailure(String... reason) {
				Toast.makeText(LoginActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				Intent it = new Intent(LoginActivity.this, MainActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(it);
				LoginActivity.this.finish();
			}
		});

	}

	/**
	 * Only a parsed object with a non-empty PHONENUMB changes the account field; otherwise the
	 * field is left as it is.
	 */
	private void fillSavedAccount(String loginstr) {
		JSONObject data = JSON.parseObject(loginstr);
		if (data != null) {
			String phoneNumb = data.getString("PHONENUMB");

			if (phoneNumb != null && !phoneNumb.equals("")) {
				accountEdit.setText(phoneNumb);

			}
		}
	}

}

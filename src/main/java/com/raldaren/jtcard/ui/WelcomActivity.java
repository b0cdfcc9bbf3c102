/*
 * Splash screen that decides where the app starts. The first time the window gains focus, it
 * checks the stored "agreement" flag: without "agree" it shows the agreement popup, and onAgree
 * carries on from there; otherwise it reads the cached login. With no cached login it opens
 * MainActivity. A cached token goes to checkToken.do, and an accepted token is stored in
 * BaseApplication and cached again, then used to log in to the shop API before MainActivity opens.
 * A "relogin" reply, an empty token or an unparseable cache leads to LoginActivity.
 */
package com.raldaren.jtcard.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.popup.AgreementPopupWindow;
import app.util.AppHelper;
import app.util.HttpUtils;
import app.util.PrefsStore;
import app.util.StatusBarUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class WelcomActivity extends Activity implements EasyPermissions.PermissionCallbacks, AgreementPopupWindow.AgreementCallback {
    public BaseApplication app;
	/**
	 * Passed to EasyPermissions.requestPermissions and returned in the permission callbacks.
	 */
	public int permissionRequestCode = 0x1;

	/**
	 * checkPermissionsAndProceed replaces this with a longer list on newer systems.
	 */
	public String[] permissions = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION
	};

	/**
	 * Lets checkToken retry once after a network failure. A second failure goes straight to
	 * MainActivity.
	 */
	public boolean hasRetried = false;
	public boolean startupPosted = false; // 启动消息只发一次，窗口再次获得焦点时不重发

	/**
	 * msg.what selects the step. 0 opens MainActivity and closes this screen, 1 shows the
	 * agreement popup, and 2 reads the cached login and either schedules step 0 after 500 ms or
	 * parses the cache.
	 */
	public class StartupHandler extends Handler {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			int tag = msg.what;
			if (tag == 0) {
				Intent intent = new Intent(WelcomActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			} else if(tag == 1) {
				// This is posted only after the window has focus, so the welcome_layout anchor is
				// attached when the popup is shown.
				new AgreementPopupWindow(WelcomActivity.this,WelcomActivity.this).showAtLocation((android.view.View) WelcomActivity.this.findViewById(R.id.welcome_layout), Gravity.CENTER, 0, 0);
			}else if(tag == 2) {
				PrefsStore store = new PrefsStore(WelcomActivity.this);
				String loginstr = store.getString("DZJT_LOGIN");
				if(loginstr == null || loginstr.equals("")){ //未缓存登录凭证
		        	new WelcomActivity.StartupHandler().sendEmptyMessageDelayed(0, 500);
				}else{
					invokeParseLoginJson(WelcomActivity.this, loginstr);
				}
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcom_layout);
		StatusBarUtil.applyStatusBar(this);
		app = (BaseApplication)getApplication();
	}

	/**
	 * Shown when checkToken.do answers "relogin". The only button leads to LoginActivity and
	 * closes this screen.
	 */
	private void showRelogin() {
		new AlertDialog.Builder(this).setTitle("温馨提示")
				.setMessage("您的账号已在其它设备登录，请重新登录或修改密码！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(WelcomActivity.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		}).show();
	}

	/**
	 * Background location is added to the request only when both the device and the app's target
	 * SDK are above Android P (API 28).
	 */
	private void checkPermissionsAndProceed() {
		// 判断系统版本和 targetSdk 是否都大于 28
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P
				&& getApplicationContext().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P) {
			// Android Q  访问公共区域需要的权限
			 permissions = new String[]{
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION ,
					Manifest.permission.ACCESS_BACKGROUND_LOCATION
			};
		}

		// 判断是否有权限，
		if (!EasyPermissions.hasPermissions(this, permissions)) {
			// 权限回调监听  申请权限
			EasyPermissions.requestPermissions(this, "请允许使用权限", permissionRequestCode, permissions);
		}else {
			// When every permission is already granted, this goes on as onPermissionsGranted does.
			// With no cached login, MainActivity opens after 1000 ms; otherwise the cache is
			// parsed.
			PrefsStore store = new PrefsStore(this);
			String loginstr = store.getString("DZJT_LOGIN");
			if(loginstr == null || loginstr.equals("")){ //未缓存登录凭证
					new WelcomActivity.StartupHandler().sendEmptyMessageDelayed(0, 1000);
			}else{
				parseLoginJson(loginstr);
			}
		}
	}

	/**
	 * A null parse result and an empty or missing token both lead to LoginActivity. Only a
	 * non-empty token reaches checkToken.do.
	 */
	private void parseLoginJson(String loginstr){
		JSONObject jsonObject = JSON.parseObject(loginstr);
		if(jsonObject!=null){
			String token = jsonObject.getString("token");
			String phone = jsonObject.getString("PHONENUMB");
			if(token == null || token.equals("")){ //token 值无效
				Intent intent = new Intent(WelcomActivity.this, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}else{
				invokeCheckToken(WelcomActivity.this,token,phone);
			}
		}else{ //如果解析异常，跳转登录界面
			Intent intent = new Intent(WelcomActivity.this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !startupPosted) {
			// The flag is set before posting, so focus returning later, for example after the
			// popup or a dialog closes, does not restart the flow.
			startupPosted = true;
			PrefsStore store = new PrefsStore(this);
			String agreementstr = store.getString("agreement");

			if(agreementstr == null || !agreementstr.equals("agree")){ //尚未同意协议
				// The agreement popup waits 1000 ms, while the login check (step 2) waits 500 ms.
				new StartupHandler().sendEmptyMessageDelayed(1, 1000);
				return;
			}
			new StartupHandler().sendEmptyMessageDelayed(2, 500);
		}
	}
	/**
	 * An "ok" reply carries a userinfo object and a fresh token. Both go into BaseApplication, and
	 * the token is written back to the DZJT_LOGIN cache with the phone number so the next launch
	 * uses it.
	 */
	private void checkToken(final String token, final String phone){
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("ACCOUNT", phone);
		HttpUtils.postWithParams(AppHelper.serverUrl+"mobileintf/checkToken.do", params, new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String result) {
				JSONObject jsonObject = JSON.parseObject(result);
		    	if(jsonObject.getString("code").equals("ok")){ //校验通过后登录商城再跳主页
		    		UserInfo userinfo = JSON.parseObject(jsonObject.getJSONObject("userinfo").toJSONString(),UserInfo.class);
					String token = jsonObject.getString("token");
					app.setUserinfo(userinfo);
					app.setToken(token);
					PrefsStore store = new PrefsStore(WelcomActivity.this);
					JSONObject loginJson = new JSONObject();
					loginJson.put("PHONENUMB", phone);
					loginJson.put("token", token);
					store.putString("DZJT_LOGIN", loginJson.toString());
					// loginMember reads the user info and token from app, so they must be set
					// before this call.
					loginMember();

				}else if(jsonObject.getString("code").equals("relogin")){
					showRelogin();
				}else{ 
		            // Any reply code other than "ok" or "relogin" still opens MainActivity,
		            // without storing user info.
		            Intent intent = new Intent(WelcomActivity.this,MainActivity.class);
		            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		            startActivity(intent);
		            finish();
		    	}
			}

			@Override
			public void onFailure(String... errors) {
					if (!hasRetried) {
						hasRetried = true; // 标记已重试
						// The retry sends the same token and phone that this call received.
						invokeCheckToken(WelcomActivity.this, token, phone);
					} else {
						Intent intent = new Intent(WelcomActivity.this, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						finish();
					}
			}
		});
	}


	// 供内部类和回调使用的静态入口
	public static void invokeCheckToken(WelcomActivity welcomActivity,String token,String phone) {
		// Static entry that calls the private checkToken on the given instance. It is used by
		// parseLoginJson and by checkToken's own failure callback.
		welcomActivity.checkToken(token,phone);
	}

	public static void invokeParseLoginJson(WelcomActivity welcomActivity,String loginstr) {
		// Used by step 2 of StartupHandler to parse the cached login.
		welcomActivity.parseLoginJson(loginstr);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the results to EasyPermissions, which then calls onPermissionsGranted or
		// onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		// Continues the startup the same way as the already-granted branch of
		// checkPermissionsAndProceed.
		PrefsStore store = new PrefsStore(this);
		String loginstr = store.getString("DZJT_LOGIN");
		if(loginstr == null || loginstr.equals("")){ //未缓存登录凭证
				new WelcomActivity.StartupHandler().sendEmptyMessageDelayed(0, 1000);
		}else{
			parseLoginJson(loginstr);
		}
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

	}

	@Override
	public void onAgree() {
		// Called by AgreementPopupWindow when the user accepts. It then continues like the
		// granted-permissions path.
		PrefsStore store = new PrefsStore(this);
		String loginstr = store.getString("DZJT_LOGIN");
		if(loginstr == null || loginstr.equals("")){ //未缓存登录凭证
				new WelcomActivity.StartupHandler().sendEmptyMessageDelayed(0, 1000);
		}else{
			parseLoginJson(loginstr);
		}
	}

	/**
	 * Logs in to the shop API with the phone number as username and the app token as password. A
	 * "200" reply stores data.access_token as the mall token. Every outcome, including other codes
	 * and failures, ends in MainActivity, so the mall token may stay unset.
	 */
	public void loginMember(){
		JSONObject params = new JSONObject();
		params.put("username", app.getUserinfo().getPhoneNumb());
		params.put("password", app.getToken());

		HttpUtils.postJson(AppHelper.shopApiUrl + "auth/memberLogin", params, new HttpUtils.HttpCallback() {
			@Override
			public void onSuccess(String response) {
				JSONObject jsonObject = JSON.parseObject(response);
				if(jsonObject.getString("code").equals("200")){
					JSONObject data = jsonObject.getJSONObject("data");
					String accessToken = data.getString("access_token");
					app.setMall_token(accessToken);
				}
				Intent intent = new Intent(WelcomActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}

			@Override
			public void onFailure(String... errors) {
				Toast.makeText(WelcomActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(WelcomActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

}

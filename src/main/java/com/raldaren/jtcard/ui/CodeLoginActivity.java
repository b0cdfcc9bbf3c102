/*
 * Lets a user sign in with a phone number and an SMS code. The get-code button validates the
 * number, starts a 60-second countdown on itself and posts the number to the server. The login
 * button validates again and posts the number with the typed code. A successful login stores the
 * user info and token on the application object and in preferences, then loginMall trades them for
 * a mall access token before opening MainActivity. smsCode links the two steps: it stays empty
 * until a code request returns "ok", and validateLogin refuses to continue while it is empty.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.content.Intent;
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
import app.util.PrefsStore;
import app.util.StatusBarUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: CodeLoginActivity
 * @Description: 验证码登录页面
 */
public class CodeLoginActivity extends Activity implements View.OnClickListener {

    public EditText phoneEdit;
    public EditText codeEdit;
    public ImageView clearIcon;
    public Button getCodeButton;
    public Button loginButton;
    /**
     * Receives the user info, server token and mall token once login succeeds; loginMall reads the
     * first two back from here.
     */
    public BaseApplication app;
    /**
     * Stays empty until requestSmsCode gets "ok", then holds the number the code was sent to;
     * validateLogin only checks that it is non-empty, not that it matches the current phone field.
     */
    public String smsCode = "";

    @Override
    public  void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.codelogin_layout);
        StatusBarUtil.adjustTopView(this, findViewById(R.id.regist_top_layout));
        app = (BaseApplication) getApplication();
        initViews();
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
     * Counts down by re-posting to itself: each message's what is the number of seconds left. At 0
     * it restores the button's text, blue background and enabled state. Re-posting stops once the
     * activity is destroyed, and the button is then left as it is.
     */
    public class CountdownHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int count = msg.what;
            if (count == 0) {
                getCodeButton.setText("获取");
                getCodeButton.setBackgroundResource(R.drawable.blue_codebtn_bg);
                getCodeButton.setEnabled(true);
            } else {
                getCodeButton.setText(count + "S");
                // Example: what=60 shows "60S" and queues 59 one second later; after 60 such ticks
                // what reaches 0 and the branch above re-enables the button.
                if (!isDestroyed()) sendEmptyMessageDelayed(count - 1, 1000);
            }
        }
    }

    /**
     * Grays out and disables the button before the first tick, so it cannot be tapped again during
     * the 60 seconds. It is called from onClick, so the new handler is bound to the UI thread's
     * looper.
     */
    private void startCountdown() {
        getCodeButton.setBackgroundResource(R.drawable.gray_codebtn_bg);
        getCodeButton.setEnabled(false);
        new CountdownHandler().sendEmptyMessage(60);
    }

    /**
     * Posts the number as PHONENUMB. The countdown is already running by then, so a failed request
     * or a non-ok answer shows a toast but leaves the button disabled until the countdown ends.
     */
    private void requestSmsCode(String phoneNum) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("PHONENUMB", phoneNum);
        String url = AppHelper.serverUrl + "mobileintf/getCode.do";
        HttpUtils.postWithParams(url, parameters, new HttpUtils.HttpCallback(){
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                if (code.equals("ok")) {
                    smsCode = phoneNum; // 验证码发往的号码；验证码由服务器校验
                }else {
                    Toast.makeText(CodeLoginActivity.this, jsonObject.getString("mess"),  Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String... error) {
                Toast.makeText(CodeLoginActivity.this, "请求失败",  Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rejects an empty field, then any text that AppHelper.isPhoneNumber does not accept; it
     * toasts the reason and returns false at the first failed check.
     */
    private boolean validatePhone(){
        if (phoneEdit.getText() == null || phoneEdit.getText().toString().equals("")) {
            Toast.makeText(CodeLoginActivity.this, "请输入账号！",  Toast.LENGTH_LONG).show();
            return false;
        }
        String phoneUsername = phoneEdit.getText().toString();
        boolean isPhoneNumber = AppHelper.isPhoneNumber(phoneUsername);
        if (!isPhoneNumber) {
            Toast.makeText(CodeLoginActivity.this, "请确保手机号码正确！",  Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Repeats the phone checks of validatePhone, then requires a typed code and an earlier
     * successful code request. The typed code is never compared locally; only the server checks
     * it.
     */
    private boolean validateLogin(){
        if (phoneEdit.getText() == null || phoneEdit.getText().toString().equals("")) {
            Toast.makeText(CodeLoginActivity.this, "请输入账号！",  Toast.LENGTH_LONG).show();
            return false;
        }
        String phoneUsername = phoneEdit.getText().toString();
        boolean isPhoneNumber = AppHelper.isPhoneNumber(phoneUsername);
        if (!isPhoneNumber) {
            Toast.makeText(CodeLoginActivity.this, "请确保手机号码正确！",  Toast.LENGTH_LONG).show();
            return false;
        }
        if (codeEdit.getText() == null || codeEdit.getText().toString().equals("")) {
            Toast.makeText(CodeLoginActivity.this, "请输入验证码！",  Toast.LENGTH_LONG).show();
            return false;
        }
        // smsCode is set only by a successful requestSmsCode, so trying to log in before asking
        // for a code stops here.
        if (smsCode.isEmpty()) {
            Toast.makeText(CodeLoginActivity.this, "验证码校验失败！",  Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Shows the progress view, then posts PHONENUMB and the typed CODE. On "ok" it parses userinfo
     * into a UserInfo, stores it and the token on app, saves both under DZJT_LOGIN in preferences,
     * and calls loginMall. Any other code, or a request failure, hides the progress view and shows
     * a toast.
     */
    private void loginByCode(final String phoneNumber){
        Map<String, String> parameters = new HashMap<>();
        String url = AppHelper.serverUrl + "mobileintf/loginbyCode.do";
        findViewById(R.id.request_progress).setVisibility(View.VISIBLE);
        parameters.put("PHONENUMB", phoneNumber);
        parameters.put("CODE", codeEdit.getText().toString());
        HttpUtils.postWithParams(url, parameters, new HttpUtils.HttpCallback(){
            @Override
            public void onSuccess(String response) {
                // Hides the progress view as soon as any response arrives, whatever its code.
                findViewById(R.id.request_progress).setVisibility(View.GONE);
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                if (code.equals("ok")) {
                    UserInfo userinfo = JSON.parseObject(jsonObject.getJSONObject("userinfo").toJSONString(), UserInfo.class);
                    String token = jsonObject.getString("token");
                    app.setUserinfo(userinfo);
                    app.setToken(token);
                    PrefsStore prefsStore = new PrefsStore(CodeLoginActivity.this);
                    JSONObject loginObj = new JSONObject();
                    loginObj.put("PHONENUMB", phoneNumber);
                    loginObj.put("token",token);
                    // Stored as a JSON string of the form {"PHONENUMB": number, "token": token}.
                    prefsStore.putString("DZJT_LOGIN", loginObj.toString());
                    // loginMall reads the user info and token back from app, so the setters above
                    // must run before this call.
                    loginMall();
                } else {
                    Toast.makeText(CodeLoginActivity.this, jsonObject.getString("mess"),  Toast.LENGTH_LONG).show();
                    findViewById(R.id.request_progress).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String... error) {
                findViewById(R.id.request_progress).setVisibility(View.GONE);
                Toast.makeText(CodeLoginActivity.this, "请求失败",  Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Logs in to the shop API with a JSON body whose username is the phone number and whose
     * password is the server token. On code "200" it stores data.access_token as the mall token. A
     * non-200 code or a failed request still opens MainActivity and finishes with RESULT_OK, so
     * the user only misses the mall token and sees a toast.
     */
    public void loginMall(){
        JSONObject loginObj = new JSONObject();
        loginObj.put("username",app.getUserinfo().getPhoneNumb());
        loginObj.put("password",app.getToken());
        String url = AppHelper.shopApiUrl+"auth/memberLogin";
        HttpUtils.postJson(url, loginObj, new HttpUtils.HttpCallback(){
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject= JSON.parseObject(response);
                String code = jsonObject.getString("code");
                if(code.equals("200")){
                    findViewById(R.id.request_progress).setVisibility(View.GONE);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String accessToken = data.getString("access_token");
                    app.setMall_token(accessToken);

                    Intent intent = new Intent(CodeLoginActivity.this, MainActivity.class);
                    // 当Activity已经运行之后，如果再想打开同Activity,此方法可解决
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Sends non-200 answers through onFailure; the server's msg is passed along,
                    // but onFailure ignores its arguments and shows the generic text.
                    onFailure(jsonObject.getString("msg"));
                }
            }

            @Override
            public void onFailure(String... error) {
                findViewById(R.id.request_progress).setVisibility(View.GONE);
                Toast.makeText(CodeLoginActivity.this, "请求失败",  Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(CodeLoginActivity.this, MainActivity.class);
                // 当Activity已经运行之后，如果再想打开同Activity,此方法可解决
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Finds the views and sends clicks on back, get-code, login and the clear icon to onClick. The
     * watcher shows the clear icon only while the phone field holds text.
     */
    private void initViews() {
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.login_account_et);
        codeEdit = (EditText) findViewById(R.id.login_code_et);
        clearIcon = (ImageView) findViewById(R.id.account_delete);
        getCodeButton = (Button) findViewById(R.id.getcode_btn);
        loginButton = (Button) findViewById(R.id.login_btn);

        loginButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0)
                    clearIcon.setVisibility(View.VISIBLE);
                else clearIcon.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.problemlist_back_iv:
                finish();
                break;
            case R.id.account_delete:
                // Setting empty text also fires afterTextChanged, which hides the icon by itself
                // as well.
                phoneEdit.setText("");
                clearIcon.setVisibility(View.GONE);
                break;
            case R.id.getcode_btn:
                if (validatePhone()) {
                    // The countdown starts before the request is sent, so it runs even if the
                    // request fails.
                    startCountdown();
                    requestSmsCode(phoneEdit.getText().toString());
                }
                break;
            case R.id.login_btn:
                if (validateLogin()) {
                    loginByCode(phoneEdit.getText().toString());
                }
                break;
        }
    }
}

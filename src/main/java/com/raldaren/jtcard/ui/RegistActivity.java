/*
 * Collects a phone number, password, repeated password and SMS code for registration, checks them
 * locally, and posts them to the server. The get-code button checks only the number, disables
 * itself for a 60-second countdown driven by CountdownHandler, and asks the server to send a code;
 * a successful request stores the number in smsCode. The register button runs the full check
 * chain, which needs smsCode to be non-empty, so a code must have been requested successfully
 * first. It then locks itself behind a progress view until the register callback answers, while
 * delete icons beside the account and password fields appear whenever a field holds text and clear
 * it when tapped.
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
import android.widget.CheckBox;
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

/**
 * 注册界面
 */
public class RegistActivity extends Activity implements View.OnClickListener {

    public EditText accountEdit;
    public EditText passwordEdit;
    public EditText repasswordEdit;
    public EditText codeEdit;
    public ImageView accountDeleteView;
    public ImageView passwordDeleteView;
    public ImageView repasswordDeleteView;
    public CheckBox agreeCheckBox;
    /**
     * Stays empty until requestSmsCode gets an "ok" reply, then holds the phone number the code
     * was sent to; checkRegisterInput only tests it for emptiness, and the typed code itself is
     * sent to the server in register.
     */
    public String smsCode = "";

    public Button codeButton;
    public Button loginButton;

    /**
     * Checks only the account field, for the get-code button; an empty field and a number rejected
     * by AppHelper.isPhoneNumber each show their own toast and return false, so neither the
     * countdown nor the request starts.
     */
    private boolean checkAccountInput() {
        if (accountEdit.getText() == null || accountEdit.getText().toString().equals("")) {
            Toast.makeText(this, "请输入账号！", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!AppHelper.isPhoneNumber(accountEdit.getText().toString())) {
            Toast.makeText(this, "请确保手机号码正确！", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Drives the get-code countdown with messages whose what value is the seconds left: each
     * non-zero message shows that number and posts what - 1 one second later, and 0 restores the
     * button. Starting at 60, the button reads 60S, 59S and so on, and is enabled again about 60
     * seconds later.
     */
    public class CountdownHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                codeButton.setText("获取");
                codeButton.setBackgroundResource(R.drawable.blue_codebtn_bg);
                codeButton.setEnabled(true);
            } else {
                codeButton.setText(msg.what + "S");
                // The isDestroyed check ends the chain once the activity is gone, so no further
                // message touches the button.
                if (!isDestroyed()) sendEmptyMessageDelayed(msg.what - 1, 1000);
            }
        }
    }

    /**
     * Greys out and disables the button before the first message so repeated taps can't start a
     * second countdown; each countdown gets its own handler.
     */
    private void startCountdown() {
        codeButton.setBackgroundResource(R.drawable.gray_codebtn_bg);
        codeButton.setEnabled(false);
        new CountdownHandler().sendEmptyMessage(60);
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so the user sees one toast
     * at a time: account present, valid number, password, confirm password, both equal, password
     * accepted by AppHelper.isValidPassword, code typed, code requested, agreement ticked.
     */
    private boolean checkRegisterInput() {
        if (accountEdit.getText() == null || accountEdit.getText().toString().equals("")) {
            Toast.makeText(this, "请输入账号！", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!AppHelper.isPhoneNumber(accountEdit.getText().toString())) {
            Toast.makeText(this, "请确保手机号码正确！", Toast.LENGTH_LONG).show();
            return false;
        }

        if (passwordEdit.getText() == null || passwordEdit.getText().toString().equals("")) {
            Toast.makeText(this, "请输入密码！", Toast.LENGTH_LONG).show();
            return false;
        }

        if (repasswordEdit.getText() == null || repasswordEdit.getText().toString().equals("")) {
            Toast.makeText(this, "请输入确认密码！", Toast.LENGTH_LONG).show();
            return false;
        }

        if (!passwordEdit.getText().toString().equals(repasswordEdit.getText().toString())) {
            Toast.makeText(this, "请确认两次密码一致！", Toast.LENGTH_LONG).show();
            return false;
        }

        if (!AppHelper.isValidPassword(passwordEdit.getText().toString())) {
            Toast.makeText(this, "请输入6~16位字母数字混合密码！", Toast.LENGTH_LONG).show();
            return false;
        }

        //判断验证码逻辑
        if (codeEdit.getText() == null || codeEdit.getText().toString().equals("")) {
            Toast.makeText(this, "请输入验证码！", Toast.LENGTH_LONG).show();
            return false;
        } else if (smsCode.isEmpty()) {
            Toast.makeText(this, "验证码错误！", Toast.LENGTH_LONG).show();
            return false;
        }


        if (!agreeCheckBox.isChecked()) {
            Toast.makeText(this, "请阅读并同意注册协议！", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Posts the number as PHONENUMB; the reply is read as JSON with a code field, where "ok"
     * records the number in smsCode and anything else shows the server's mess text. A network
     * failure does nothing, so the countdown already started keeps running.
     */
    private void requestSmsCode(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("PHONENUMB", mobile);
        HttpUtils.postWithParams(AppHelper.serverUrl + "mobileintf/getCode.do", params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject.getString("code").equals("ok")) {
                    smsCode = mobile; // 验证码发往的号码；验证码由服务器校验
                } else {
                    Toast.makeText(RegistActivity.this, jsonObject.getString("mess"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String... errorMsg) {

            }
        });

    }

    /**
     * Sends account, password and typed code to the register endpoint. Both callbacks hide the
     * progress view and re-enable the button disabled in onClick, so the form can be resubmitted;
     * only a code of "ok" closes the activity, otherwise the server's mess text is shown.
     */
    private void register(String account, String password, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("PHONENUMB", account);
        params.put("PASSWORD", password);
        params.put("CODE", verifyCode);
        HttpUtils.postWithParams(AppHelper.serverUrl + "mobileintf/registUser.do", params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                findViewById(R.id.request_progress).setVisibility(View.GONE);
                findViewById(R.id.login_btn).setEnabled(true);
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject.getString("code").equals("ok")) {
                    Toast.makeText(RegistActivity.this, "注册成功，请登录！", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(RegistActivity.this, jsonObject.getString("mess"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String... errorMsg) {
                findViewById(R.id.login_btn).setEnabled(true);
                findViewById(R.id.request_progress).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the registration
     * layout; it caches the widgets in the public fields and routes their taps to onClick.
     */
    private void initViews() {
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
        findViewById(R.id.loginxy_tv).setOnClickListener(this);

        accountEdit = (EditText) findViewById(R.id.login_account_et);
        passwordEdit = (EditText) findViewById(R.id.login_password_et);
        repasswordEdit = (EditText) findViewById(R.id.login_repassword_et);
        codeEdit = (EditText) findViewById(R.id.login_code_et);
        accountDeleteView = (ImageView) findViewById(R.id.account_delete);
        passwordDeleteView = (ImageView) findViewById(R.id.password_delete);
        repasswordDeleteView = (ImageView) findViewById(R.id.repassword_delete);
        codeButton = (Button) findViewById(R.id.getcode_btn);
        loginButton = (Button) findViewById(R.id.login_btn);
        agreeCheckBox = (CheckBox) findViewById(R.id.login_check_box);

        loginButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        accountDeleteView.setOnClickListener(this);
        passwordDeleteView.setOnClickListener(this);
        repasswordDeleteView.setOnClickListener(this);

        // Each of the three watchers shows its delete icon while the field holds text and hides it
        // when the text becomes empty; only afterTextChanged does any work.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    accountDeleteView.setVisibility(View.VISIBLE);
                } else {
                    accountDeleteView.setVisibility(View.GONE);
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    passwordDeleteView.setVisibility(View.VISIBLE);
                } else {
                    passwordDeleteView.setVisibility(View.GONE);
                }
            }
        });

        repasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() != 0) {
                    repasswordDeleteView.setVisibility(View.VISIBLE);
                } else {
                    repasswordDeleteView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Dispatches each registered tap by view id; an id without a case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.problemlist_back_iv:
                finish();
                break;
            case R.id.getcode_btn:
                //请求验证码
                if (checkAccountInput()) {
                    // The countdown starts before the request is sent, so the button is locked
                    // even while the server has not answered.
                    startCountdown();
                    requestSmsCode(accountEdit.getText().toString());
                }
                break;
            case R.id.login_btn:
                if (checkRegisterInput()) {

                    // The button is disabled and the progress view shown before the request;
                    // register's callbacks undo both.
                    findViewById(R.id.login_btn).setEnabled(false);
                    findViewById(R.id.request_progress).setVisibility(View.VISIBLE);
                    register(accountEdit.getText().toString(), passwordEdit.getText().toString(), codeEdit.getText().toString());

                }
                break;
            case R.id.account_delete:
                // Setting empty text also fires the field's watcher, which hides the icon as well.
                accountEdit.setText("");
                accountDeleteView.setVisibility(View.GONE);
                break;
            case R.id.password_delete:
                passwordEdit.setText("");
                passwordDeleteView.setVisibility(View.GONE);
                break;
            case R.id.repassword_delete:
                repasswordEdit.setText("");
                repasswordDeleteView.setVisibility(View.GONE);
                break;
            case R.id.loginxy_tv:
                // Opens the agreement page in WebViewActivity with a flag extra of "1" and a
                // title; FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top instead of
                // stacking another.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("flag", "1");
                intent.putExtra("title", "用户注册协议");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the status bar padding and initViews, both of which look
        // up views inside it.
        setContentView(R.layout.regist_layout);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this,false);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtil.setTopViewPadding(this,findViewById(R.id.regist_top_layout));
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
}

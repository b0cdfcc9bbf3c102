/*
 * Lets the logged-in user replace the account phone number, confirmed by an SMS code. Tapping the
 * get-code button checks the number with validateAccount, starts a 60-second countdown on the
 * button and posts getCode.do; an ok reply sets smsCode, which validateInputs later requires.
 * Submitting checks the inputs, disables the button and posts changePhone.do with the token, the
 * current number, the new number, the password from the intent extra psd and the typed code. The
 * caller gets RESULT_FIRST_USER after a successful change and RESULT_OK when the server answers
 * relogin.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppHelper;
import app.util.HttpUtils;
import app.util.StatusBarUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class ChageAccountActivity extends Activity implements View.OnClickListener {
    public EditText etAccount, etCode;
    public BaseApplication app;
    public Button btnGetCode, btnSubmit;
    /**
     * psd comes from the launching intent; smsCode stays empty until getCode.do answers ok, and
     * submission is refused while it is empty.
     */
    public String psd, smsCode = "";

    private void sendCode(String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("PHONENUMB", phone);
        HttpUtils.postWithParams(AppHelper.serverUrl + "mobileintf/getCode.do", params, new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                if (code.equals("ok")) {
                    smsCode = phone; // 验证码发往的号码；验证码由服务器校验

                } else {
                    Toast.makeText(ChageAccountActivity.this, jsonObject.getString("mess"), Toast.LENGTH_LONG)
                            .show();
                }
            }

            @Override
            public void onFailure(String... strings) {
                Toast.makeText(ChageAccountActivity.this, "请求失败", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    private boolean validateInputs() {
        String account = etAccount.getText().toString();
        String code = etCode.getText().toString();
        if (account == null || account.isEmpty()) {
            Toast.makeText(this, "请输入新手机号！", Toast.LENGTH_LONG).show();
            return false;
        }
        if (code == null || code.isEmpty()) {
            Toast.makeText(this, "请输入验证码！", Toast.LENGTH_LONG).show();
            return false;
        }
        // Blocks submission until a code request has succeeded, even when the code field is
        // already filled.
        if (smsCode.isEmpty()) {
            Toast.makeText(this, "请输入验证码！", Toast.LENGTH_LONG).show();
            return false;
        }

        // Compares against the number held in the application's user info, so re-entering the
        // current number is rejected.
        if (account.equals(app.getUserinfo().getPhoneNumb())) {
            Toast.makeText(this, "手机号与原手机号一致！", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void initViews() {
        etAccount = (EditText) findViewById(R.id.login_account_et);
        etCode = (EditText) findViewById(R.id.login_code_et);
        btnGetCode = (Button) findViewById(R.id.getcode_btn);
        btnSubmit = (Button) findViewById(R.id.submit_btn);
        btnSubmit.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
    }

    private void startCountdown() {
        // The button is greyed and disabled before the request goes out, so repeated taps cannot
        // send more codes during the countdown.
        btnGetCode.setBackgroundResource(R.drawable.gray_codebtn_bg);
        btnGetCode.setEnabled(false);
        CountdownHandler handler = new CountdownHandler();
        // The message's what value carries the seconds left; 60 starts the count.
        handler.sendEmptyMessage(60);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode_btn:
                // The countdown starts before the request is sent and runs whatever the reply
                // turns out to be.
                if (validateAccount()) {
                    startCountdown();
                    sendCode(etAccount.getText().toString());
                }
                break;
            case R.id.submit_btn:
                if (validateInputs()) {
                    // Disabled to stop double submits; the callback re-enables it after an error
                    // code or a failed request, and leaves it off when the screen finishes.
                    findViewById(R.id.submit_btn).setEnabled(false);
                    changePhone(etAccount.getText().toString());
                }
                break;
            case R.id.problemlist_back_iv:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changeaccount_layout);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setTopPadding(this, findViewById(R.id.changepsd_top));
        app = (BaseApplication) getApplication();
        psd = getIntent().getStringExtra("psd");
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
     * 倒计时：每秒更新按钮文字，归零后恢复按钮
     */
    public class CountdownHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Each message reschedules itself with one second less: 60 shows "60S", one second
            // later "59S", and so on until 0, about 60 seconds after the start, restores the "获取"
            // text, blue background and enabled state.
            switch (msg.what) {
                case 0:
                    btnGetCode.setText("获取");
                    btnGetCode.setBackgroundResource(R.drawable.blue_codebtn_bg);
                    btnGetCode.setEnabled(true);

                    break;
                default:
                    btnGetCode.setText(msg.what + "S");
                    // The isDestroyed check ends the chain once the activity is gone, so no
                    // further updates reach its views.
                    if (!isDestroyed()) sendEmptyMessageDelayed(msg.what - 1, 1000);
                    break;
            }
        }
    }

    private boolean validateAccount() {
        // An empty field is reported first; only a non-empty value goes on to the format check in
        // AppHelper.isPhoneNumber.
        if (etAccount.getText() == null || etAccount.getText().toString().equals("")) {
            Toast.makeText(this, "请输入账号！", Toast.LENGTH_LONG).show();
            return false;
        }
        if (!AppHelper.isPhoneNumber(etAccount.getText().toString())) {
            Toast.makeText(this, "请确保手机号码正确！", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void changePhone(String phone) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", app.getToken());
        // ACCOUNT is the current number from the user info and PHONENUMB the new one, so the
        // server receives both.
        params.put("ACCOUNT", app.getUserinfo().getPhoneNumb());
        params.put("PHONENUMB", phone);
        params.put("PASSWORD", psd);
        params.put("CODE", etCode.getText().toString());
        HttpUtils.postWithParams(AppHelper.serverUrl + "mobileintf/changePhone.do", params, new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                if (code.equals("ok")) {
                    Toast.makeText(ChageAccountActivity.this, "修改手机账号成功，请重新登录！", Toast.LENGTH_LONG)
                            .show();
                    // RESULT_FIRST_USER marks a completed change, which the toast follows with a
                    // request to log in again; relogin below uses RESULT_OK instead.
                    setResult(Activity.RESULT_FIRST_USER);
                    finish();
                } else if (code.equals("relogin")) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ChageAccountActivity.this, jsonObject.getString("mess"), Toast.LENGTH_LONG)
                            .show();
                    // After a refusal the submit button is enabled again so the user can correct
                    // the code and retry.
                    findViewById(R.id.submit_btn).setEnabled(true);
                }
            }

            @Override
            public void onFailure(String... strings) {
                Toast.makeText(ChageAccountActivity.this, "请求失败", Toast.LENGTH_SHORT)
                        .show();
                findViewById(R.id.submit_btn).setEnabled(true);
            }
        });
    }
}

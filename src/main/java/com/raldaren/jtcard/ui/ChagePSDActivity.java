/*
 * Changes the logged-in user's password after checking three text fields locally. The submit tap
 * runs validateInputs, which stops at the first empty field, then requires the new and
 * confirmation entries to match and AppHelper.isValidPassword to accept the new one. Only then
 * does changePassword post changePsd.do with the session token, the account phone number and both
 * passwords. An ok reply finishes with RESULT_FIRST_USER, relogin finishes with RESULT_OK, and any
 * other code shows the server's mess text.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

public class ChagePSDActivity extends Activity implements View.OnClickListener {
    public EditText etOldPSD, etNewPSD, etNewAgainPSD;
    public BaseApplication app;
    public Button btnSubmit;

    private boolean validateInputs() {
        String oldpsd = etOldPSD.getText().toString();
        String newPsd = etNewPSD.getText().toString();
        String newAgainPsd = etNewAgainPSD.getText().toString();


        // Checks run in order and the first failing one shows its toast and returns false, so a
        // tap shows at most one message.
        if (oldpsd == null || oldpsd.isEmpty()) {
            Toast.makeText(this, "请输入原密码！", Toast.LENGTH_LONG).show();
            return false;
        }
        if (newPsd == null || newPsd.isEmpty()) {
            Toast.makeText(this, "请输入新密码！", Toast.LENGTH_LONG).show();
            return false;
        }
        if (newAgainPsd == null || newAgainPsd.isEmpty()) {
            Toast.makeText(this, "请输入确认密码！", Toast.LENGTH_LONG).show();
            return false;
        }
        // Matching is checked before the format rule, so a mismatch is reported even when both
        // entries would also fail that rule.
        if (!newPsd.equals(newAgainPsd)) {
            Toast.makeText(this, "新密码与确认密码不匹配！", Toast.LENGTH_LONG).show();
            return false;
        }


        if (!AppHelper.isValidPassword(newPsd)) {
            Toast.makeText(this, "请输入6~16位字母数字混合密码！", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void initViews() {
        etOldPSD = (EditText) findViewById(R.id.oldpsd_et);
        etNewPSD = (EditText) findViewById(R.id.newpsd_et);
        etNewAgainPSD = (EditText) findViewById(R.id.renewpsd_et);
        btnSubmit = (Button) findViewById(R.id.submit_btn);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                if (validateInputs()) {
                    // The fields are read again here; they hold the same text validateInputs just
                    // checked.
                    changePassword(etOldPSD.getText().toString(), etNewPSD.getText().toString());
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
        setContentView(R.layout.changepsd_layout);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setDarkMode(this, false);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtil.setTopPadding(this, findViewById(R.id.changepsd_top));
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

    private void changePassword(String oldPsd, String newPsd) {

        Map<String, String> params = new HashMap<String, String>();
        // ACCOUNT is the phone number from the application's user info, the same key and value the
        // phone-change request sends.
        params.put("token", app.getToken());
        params.put("ACCOUNT", app.getUserinfo().getPhoneNumb());
        params.put("OLDPASSWORD", oldPsd);
        params.put("NEWPASSWORD", newPsd);

        HttpUtils.postWithParams(AppHelper.serverUrl + "mobileintf/changePsd.do", params, new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                if (code.equals("ok")) {
                    Toast.makeText(ChagePSDActivity.this, "密码修改成功，请重新登录！", Toast.LENGTH_LONG)
                            .show();
                    // RESULT_FIRST_USER tells the caller the change went through, separating it
                    // from the relogin case, which returns RESULT_OK.
                    setResult(Activity.RESULT_FIRST_USER);
                    finish();
                } else if (code.equals("relogin")) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ChagePSDActivity.this, jsonObject.getString("mess"), Toast.LENGTH_LONG)
                            .show();
                    // After a refusal the submit button is enabled so the user can edit the fields
                    // and try again.
                    findViewById(R.id.submit_btn).setEnabled(true);
                }
            }

            @Override
            public void onFailure(String... strings) {
                Toast.makeText(ChagePSDActivity.this, "请求失败", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }
}

/*
 * Collects feedback text, a name and a phone number or email, and posts them with the logged-in
 * user's token and account. onClick validates the form and disables the submit button before
 * sending. A non-ok answer or a failed request enables the button again. "ok" closes the screen
 * with a toast, while "relogin" closes it and returns RESULT_OK to the caller. A watcher keeps an
 * "n/200" counter in step with the content field.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.util.AppHelper;
import app.util.HttpUtils;
import app.util.IdGenerator;
import app.util.StatusBarUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends Activity implements View.OnClickListener {

    public EditText contentEdit;
    public TextView counterText;
    public EditText contactEdit;
    public EditText nameEdit;
    public BaseApplication app;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setFitsSystemWindows(this, false);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtil.adjustTopView(this, findViewById(R.id.feedback_top));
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks the content, the name, the contact and then the contact's format, in that order. The
     * first failure shows a toast and returns false, so only one message appears at a time. The
     * contact passes if either isPhoneNumber or isEmail accepts it.
     */
    private boolean validateForm(){
        if (contentEdit.getText() ==null || contentEdit.getText().toString().isEmpty()) {
            Toast.makeText(FeedBackActivity.this, "请输入意见建议内容！",  Toast.LENGTH_LONG).show();
            return false;
        }
        if (nameEdit.getText() ==null || nameEdit.getText().toString().isEmpty()) {
            Toast.makeText(FeedBackActivity.this, "请输入您的姓名或称呼！",  Toast.LENGTH_LONG).show();
            return false;
        }
        if (contactEdit.getText() ==null || contactEdit.getText().toString().isEmpty()) {
            Toast.makeText(FeedBackActivity.this, "请输入手机号或邮箱！",  Toast.LENGTH_LONG).show();
            return false;
        }
        String contact = contactEdit.getText().toString();
        boolean isPhone =AppHelper.isPhoneNumber(contact);
        boolean isEmail =AppHelper.isEmail(contact);
        if (!isPhone && !isEmail) {
            Toast.makeText(FeedBackActivity.this, "请输入正确的手机号或邮箱！",  Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.feedback_content_tv);
        contactEdit = (EditText) findViewById(R.id.feedback_contact_et);
        nameEdit = (EditText) findViewById(R.id.feedback_name_et);
        counterText = (TextView) findViewById(R.id.feedback_toast_tv);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change: typing 15 characters shows "15/200". The 200 is only label
                // text; nothing in this watcher limits the length.
                if (s != null) {
                    int length = s.length();
                    counterText.setText(length+"/200");
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Needs a prior login: app's token is sent, and getUserinfo() is dereferenced for ACCOUNT.
     * Each call asks IdGenerator for a new ROW_ID, so a resubmission after an error carries a
     * different id.
     */
    private void submitFeedback(){
        Map<String, String> parameters = new HashMap<>();
        parameters.put("token",app.getToken());
        parameters.put("ROW_ID",IdGenerator.newId());
        parameters.put("ACCOUNT",app.getUserinfo().getPhoneNumb());
        parameters.put("CONTENT",contentEdit.getText().toString());
        parameters.put("CONTACT",contactEdit.getText().toString());
        parameters.put("NAME",nameEdit.getText().toString());

        String url = AppHelper.serverUrl + "mobileintf/saveFeedback.do";
        HttpUtils.postWithParams(url, parameters, new HttpUtils.HttpCallback(){
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                if (code.equals("ok")) {
                    Toast.makeText(FeedBackActivity.this, "保存成功！",  Toast.LENGTH_LONG).show();
                    finish();
                }else if(code.equals("relogin")){
                    // Returns without re-enabling the button, because the screen is closing.
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                else {
                    Toast.makeText(FeedBackActivity.this, jsonObject.getString("mess"),  Toast.LENGTH_LONG).show();
                    findViewById(R.id.submit_btn).setEnabled(true);
                }
            }

            @Override
            public void onFailure(String... error) {
                findViewById(R.id.submit_btn).setEnabled(true);
                Toast.makeText(FeedBackActivity.this, "请求失败",  Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.problemlist_back_iv:
                finish();
                break;
            case R.id.submit_btn:
                if (validateForm()) {
                    // Disabled before the request so a second tap cannot send twice; only the
                    // error paths in the callbacks enable it again.
                    findViewById(R.id.submit_btn).setEnabled(false);
                    submitFeedback();
                }
                break;
        }
    }
}

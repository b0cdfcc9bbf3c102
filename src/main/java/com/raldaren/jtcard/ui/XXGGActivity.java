/*
 * Shows one notice fetched from the server. onCreate inflates the layout, pads the top bar under
 * the status bar and calls initViews. initViews binds the views and starts loadNotices. The POST
 * callback parses the response and, on code "ok", passes the noticeinfo object through showNotice
 * to bindNotice, which fills the text and loads the image. A "relogin" code closes the screen with
 * RESULT_OK, and any other code or a failed request ends in a toast.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import app.util.AppHelper;
import app.util.HttpUtils;
import app.util.StatusBarUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.XXGG_Entity;

import java.util.HashMap;
import java.util.Map;

// 消息通告页面
public class XXGGActivity extends Activity implements View.OnClickListener {
    public BaseApplication application;
    public ImageView noticeImage;
    public TextView noticeText;

    // 在请求回调中显示通告内容
    public static void showNotice(XXGGActivity xxggActivity, XXGG_Entity notice) {
        xxggActivity.bindNotice(notice);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_xxgg_fragment_layout);
        StatusBarUtil.initStatusBar(this);
        StatusBarUtil.fitTopView(this, findViewById(R.id.xxgg_fragment_top));
        // application must be assigned before initViews, because loadNotices reads the user info
        // and token from it.
        application = (BaseApplication) getApplication();
        initViews();
    }

    private void initViews() {
        noticeImage = (ImageView) findViewById(R.id.xxgg_iv);
        noticeText = (TextView) findViewById(R.id.xxgg_tv);
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
        loadNotices();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.problemlist_back_iv) {
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void loadNotices() {
        Map httpParams = new HashMap<>();
        // With no logged-in user the map stays empty, so the notice request goes out without token
        // or ACCOUNT.
        if (application.getUserinfo() != null) {
            httpParams.put("token", application.getToken());
            httpParams.put("ACCOUNT", application.getUserinfo().getPhoneNumb());
        }
        HttpUtils.postWithParams(AppHelper.serverUrl + "mobileintf/getNoticeInfoList.do", httpParams, new HttpUtils.HttpCallback(){
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                String code = jsonObject.getString("code");
                // The response must carry a code field, since equals is called on it; only "ok"
                // leads to a notice being parsed and shown.
                if (code.equals("ok") ){
                    XXGG_Entity notice = JSON.parseObject(jsonObject.getJSONObject("noticeinfo").toString(), XXGG_Entity.class);
                    showNotice(XXGGActivity.this, notice);
                } else if (code.equals("relogin")){
                    // On relogin the screen reports RESULT_OK to whatever started it and closes
                    // without binding anything.
                    XXGGActivity.this.setResult(Activity.RESULT_OK);
                    XXGGActivity.this.finish();
                } else{
                    Toast.makeText(XXGGActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(String... errs) {
                Toast.makeText(XXGGActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void bindNotice(XXGG_Entity notice) {
        noticeText.setText(notice.getNOTICE_INFO());
        // The image URL is uploadImageUrl with IMAGE_PATH appended as given, with no separator
        // added between them. Glide.with(this) ties the load to this activity's lifecycle.
        Glide.with(this).load(AppHelper.uploadImageUrl + notice.getIMAGE_PATH()).into(noticeImage);
    }
}

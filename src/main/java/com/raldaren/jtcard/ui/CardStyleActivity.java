/*
 * Shows a card's front and back images and its description text, fetched from the server once when
 * the screen is created. onCreate sets up the layout and status bar, then initViews binds the
 * views and starts loadCardInfo. The asynchronous callback parses the JSON reply and hands the
 * card entity to bindCardInfo, which fills the views. The image and text views must be bound
 * before the request is sent, because the callback writes into them. A reply code of relogin
 * closes the screen with RESULT_OK, and any other code but ok shows the server's msg text.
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
import com.raldaren.jtcard.entity.CardInfoEntity;

import java.util.HashMap;
import java.util.Map;

public class CardStyleActivity extends Activity implements View.OnClickListener {
    public BaseApplication app;
    public ImageView ivSurface;
    public ImageView ivBack;
    public TextView tvCardDesc;

    private void initViews() {
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
        ivSurface = (ImageView) findViewById(R.id.kpxx_zm_iv);
        ivBack = (ImageView) findViewById(R.id.kpxx_fm_iv);
        tvCardDesc = (TextView) findViewById(R.id.xxgg_tv);
        // Called last so the view fields are already set when the reply arrives and bindCardInfo
        // uses them.
        loadCardInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.problemlist_back_iv:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_kpys_fragment_layout);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setDarkMode(this, false);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtil.setTopPadding(this, findViewById(R.id.kpys_fragment_top));
        app = (BaseApplication) getApplication();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
     * 卡片信息
     */
    private void loadCardInfo() {

        // The card request sends no parameters, so an empty map is passed.
        Map<String, String> params = new HashMap<String, String>();
        HttpUtils.postWithParams(AppHelper.serverUrl + "mobileintf/getCardInfoList.do", params, new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                if (code.equals("ok")) {
                    // The cardinfo object is turned back into text and parsed again into
                    // CardInfoEntity.
                    CardInfoEntity entity = JSON.parseObject(jsonObject.getJSONObject("cardinfo").toString(), CardInfoEntity.class);
                    bindCardInfo(entity);
                } else if (code.equals("relogin")) {
                    // On relogin the screen closes with RESULT_OK, so the caller receives that
                    // code rather than a card.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(CardStyleActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG)
                            .show();
                }
            }

            @Override
            public void onFailure(String... strings) {
                Toast.makeText(CardStyleActivity.this, "请求失败", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    private void bindCardInfo(CardInfoEntity entity) {
        String desc = entity.getCARD_DESC();
        // Each semicolon gets a line break after it, so "a;b;c" shows as three lines, each ending
        // in its semicolon.
        if (desc.contains(";")) {
            desc = desc.replace(";", ";\n\r");
        }
        tvCardDesc.setText(desc);
        // The entity's paths are joined to AppHelper.uploadImageUrl; TOP_PATH fills the front view
        // and BOTTOM_PATH the back view.
        Glide.with(this).load(AppHelper.uploadImageUrl + entity.getTOP_PATH()).into(ivSurface);
        Glide.with(this).load(AppHelper.uploadImageUrl + entity.getBOTTOM_PATH()).into(ivBack);
    }
}

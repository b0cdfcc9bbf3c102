/*
 * Lists the merchants of one category and opens the chosen merchant's offers. onCreate reads TITLE
 * and BIGTYPE from the starting intent, then initViews binds the views and starts loadList, which
 * posts BIGTYPE as SHTYPE. While the request runs, only the progress layout is visible. The
 * callback hands the workerlist array through showList to bindList, which shows either the filled
 * list or the empty text. Tapping a row starts YHXXActivity1 for a result with request code 11.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.adapter.MerchantListAdapter;
import app.util.AppHelper;
import app.util.HttpUtils;
import app.util.StatusBarUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.YHSH_Entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// 商户列表页面, 点击条目进入 YHXXActivity1
public class YHXXActivity extends Activity implements View.OnClickListener{
    /**
     * Shown in the header; it becomes null if the intent carries no TITLE extra.
     */
    public String title="";
    /**
     * Merchant category that is sent as SHTYPE; it is 0 when the intent has no BIGTYPE extra.
     */
    public int bigType;
    public BaseApplication app;
    public ImageView backButton;
    public TextView titleView;
    public ListView listView;
    public TextView emptyView;
    public RelativeLayout progressLayout;

    // 在请求回调中显示列表
    public static void showList(YHXXActivity activity, ArrayList<YHSH_Entity> list) {
        activity.bindList(list);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.initStatusBar(this);
        setContentView(R.layout.yhxx_layout);
        app = (BaseApplication) getApplication();
        StatusBarUtil.fitTopView(this, findViewById(R.id.yhxx_layout_top));
        Intent intent = getIntent();
        title = intent.getStringExtra("TITLE");
        bigType = intent.getIntExtra("BIGTYPE", 0);
        // initViews has to run before setText, because titleView is only looked up inside it.
        initViews();
        titleView.setText(title);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.yhxx_title_tv);
        backButton = (ImageView) findViewById(R.id.problemlist_back_iv);
        listView = (ListView) findViewById(R.id.yhxx_listview);
        emptyView = (TextView) findViewById(R.id.problem_nodate_tv);
        progressLayout = (RelativeLayout) findViewById(R.id.request_progress);
        backButton.setOnClickListener(this);
        loadList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.problemlist_back_iv) {
            this.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void loadList() {
        // Only one of the list, the empty text and the progress layout is visible at a time. The
        // request starts in the progress state, and every outcome below switches to one of the
        // other two.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        Map httpParams = new HashMap<>();
        httpParams.put("SHTYPE", bigType);
        HttpUtils.postWithParams(AppHelper.serverUrl + "mobileintf/getyhshList.do", httpParams, new HttpUtils.HttpCallback(){
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                String code = jsonObject.getString("code");
                if (code.equals("ok") ){
                    // The entries of the workerlist array are mapped onto YHSH_Entity objects.
                    ArrayList<YHSH_Entity> list = (ArrayList<YHSH_Entity>)JSON.parseArray(jsonObject.getJSONArray("workerlist").toString(), YHSH_Entity.class);
                    showList(YHXXActivity.this, list);
                } else if (code.equals("relogin")){
                    // On relogin the screen reports RESULT_OK to its starter and closes, leaving
                    // the list hidden.
                    YHXXActivity.this.setResult(Activity.RESULT_OK);
                    YHXXActivity.this.finish();
                } else{
                    // Any other code is shown as an empty list, and the user gets no message.
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(String... errs) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(YHXXActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindList(ArrayList<YHSH_Entity> list) {
        // A null or empty list ends in the empty-text state. For example, a workerlist of [] shows
        // the empty text instead of a list with no rows.
        if (list == null || list.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            return;
        }

        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        MerchantListAdapter adapter = new MerchantListAdapter(this, list);
        listView.setAdapter(adapter);
        // The listener reads from the same list the adapter was built with, so a tapped position
        // maps directly to its merchant.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YHSH_Entity merchant = list.get(position);
                Intent intent = new Intent(YHXXActivity.this, YHXXActivity1.class);
                intent.putExtra("SH_LOGO", merchant.getSH_LOGO());
                // BIGTYPE here carries the merchant's dept id, which YHXXActivity1 reads and posts
                // as its bigtype filter.
                intent.putExtra("BIGTYPE", merchant.getDeptId());
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Started for a result with code 11; YHXXActivity1 sets RESULT_OK and finishes
                // when its own request answers relogin.
                startActivityForResult(intent, 11);
            }
        });
    }
}

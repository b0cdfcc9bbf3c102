/*
 * Shows the signed-in user's system notices in a list and records which ones have been read.
 * onCreate binds the views and calls fetchNotices. That method shows the progress panel and posts
 * the token and account to the notice-list endpoint. On an ok reply it stores the unread count on
 * the shared application object, replaces the notices field and rebuilds the adapter through
 * bindNoticeList. Tapping an unread notice, or choosing the menu's read entry, calls markAsRead,
 * and each successful save calls fetchNotices again so the list and count are reloaded from the
 * server.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.adapter.NoticeAdapter;
import app.util.AppHelper;
import app.util.HttpUtils;
import app.util.StatusBarUtil;
import app.ui.widget.DropPopMenu;
import app.ui.widget.MenuItem;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.SysNotice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SYSNoticeActivity extends Activity implements View.OnClickListener {
    public ListView listView;
    public RelativeLayout progressLayout;
    public TextView emptyView;
    public BaseApplication application;
    /**
     * The adapter and the item-click listener both read this field, so each fetch replaces it and
     * then rebuilds the adapter through bindNoticeList to keep click positions in step with the
     * rows shown.
     */
    public ArrayList<SysNotice> notices;

    /**
     * Must run before fetchNotices, which sets the visibility of listView, emptyView and
     * progressLayout straight away.
     */
    private void bindViews() {
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
        findViewById(R.id.sysnotice_more_iv).setOnClickListener(this);
        listView = findViewById(R.id.news_listview);
        emptyView = findViewById(R.id.problem_nodate_tv);
        progressLayout = findViewById(R.id.request_progress);
    }

    /**
     * Switches from the progress state to the list state and builds a new adapter over the current
     * notices list on every call.
     */
    private void bindNoticeList() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        // Gives the adapter and the click listener an empty list when no fetch has filled the
        // field yet.
        if (notices == null) {
            notices = new ArrayList<>();
        }
        NoticeAdapter noticeAdapter = new NoticeAdapter(this, notices);
        listView.setAdapter(noticeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SysNotice notice = notices.get(position);
                // A notice counts as unread when its read-log id is null or empty; only then is
                // the read state posted, and the detail screen opens either way without waiting
                // for that request.
                if (notice.getREADLOG_ID() == null || notice.getREADLOG_ID().equals("")) {
                    markAsRead(notice.getSYSNOTICE_ID());
                }

                Intent intent = new Intent(SYSNoticeActivity.this, SYSNoticeDetailActivity.class);
                // The notice is passed whole as the serializable extra entity, which the detail
                // screen reads back under the same key.
                intent.putExtra("entity", notice);
                startActivity(intent);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.problemlist_back_iv):
                setResult(RESULT_OK);
                finish();
                break;
            case (R.id.sysnotice_more_iv):
                onClickPopIcon(v);
                break;

        }
    }

    /**
     * Builds a new drop-down menu on each tap. getColor with a theme argument is an API 23 call,
     * which is why this method and onClick carry the API M requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onClickPopIcon(View view) {
        DropPopMenu dropPopMenu = new DropPopMenu(this);
        dropPopMenu.setArrowColor(Color.WHITE);
        // 菜单背景色
        dropPopMenu.setBackgroundResource(R.drawable.bg_drop_pop_menu_white_shap);
        // 文字颜色
        dropPopMenu.setTextColor(getResources().getColor(R.color.main_nomaltext_color, null));
        // 显示菜单图标
        dropPopMenu.setShowIcon(true);
        // 设置监听菜单点击哟
        dropPopMenu.setOnItemClickListener(new DropPopMenu.OnMenuItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id, MenuItem item) {
                // Position 0 is the single entry from createPopMenuItems. It sends one read-state
                // request per unread notice, and each one that succeeds starts its own
                // fetchNotices, so 3 unread notices lead to up to 3 list reloads.
                if (position == 0) {
                    for (int i = 0; i < notices.size(); i++) {
                        SysNotice notice = notices.get(i);
                        if (notice.getREADLOG_ID() == null || notice.getREADLOG_ID().equals("")) {
                            markAsRead(notice.getSYSNOTICE_ID());
                        }
                    }
                }
            }
        });
        dropPopMenu.setItems(createPopMenuItems());
        dropPopMenu.show(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sysnotice_layout);

        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        // Asks for dark status-bar icons, to suit the light header drawn under the translucent
        // status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtil.setTitleBarPadding(this, findViewById(R.id.yhxx_layout_top));

        // The application object holds the login info, token and unread count that the requests
        // below read and write.
        application = (BaseApplication) getApplication();
        bindViews();

        fetchNotices();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the back key sets the result here; the super call still does the default back
            // handling, so leaving this way reports RESULT_OK just like the back arrow in onClick.
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void fetchNotices() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<String, String>();
        // Without user info the request still goes out, but with no token or account parameters.
        if (application.getUserinfo() != null) {
            params.put("token", application.getToken());
            params.put("ACCOUNT", application.getUserinfo().getPhoneNumb());
        }
        HttpUtils.postWithParams(AppHelper.serverUrl + "mobilenews/sysnoticeList.do", params, new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                // The reply must carry a code field. ok fills the list, relogin closes the screen
                // with RESULT_OK, and any other value shows the server's msg text over the empty
                // view.
                if (code.equals("ok")) {
                    // UnReadCount is optional; the stored count changes only when the reply
                    // includes it.
                    if (jsonObject.containsKey("UnReadCount")) {
                        int count = jsonObject.getInteger("UnReadCount");
                        application.setUnReadCount(count);
                    }
                    JSON noticeArray = jsonObject.getJSONArray("sysnoticelist");
                    // Re-serialises the array and parses it into SysNotice objects, which replace
                    // the previous list entirely.
                    notices = (ArrayList<SysNotice>) JSON.parseArray(noticeArray.toString(), SysNotice.class);
                    bindNoticeList();
                } else if (code.equals("relogin")) {
                    setResult(RESULT_OK);
                    finish();
                } else {

                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(SYSNoticeActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(String... strings) {
                // A network failure hides the list even if it was showing data, and leaves only
                // the empty view and a toast.
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(SYSNoticeActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Posts the read state for one notice. Only an ok reply matters: it reloads the whole list, so
     * read flags and the unread count come back from the server. Any other code is ignored.
     */
    private void markAsRead(String noticeId) {
        Map<String, String> params = new HashMap<String, String>();
        if (application.getUserinfo() != null) {
            params.put("token", application.getToken());
            params.put("ACCOUNT", application.getUserinfo().getPhoneNumb());
            params.put("SYSNOTICE_ID", noticeId);
        }
        HttpUtils.postWithParams(AppHelper.serverUrl + "mobilenews/saveReadState.do", params, new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                if (code.equals("ok")) {
                    fetchNotices();
                }
            }

            @Override
            public void onFailure(String... strings) {
                // On network failure the list is kept on screen with its last fetched rows, and
                // the progress panel is hidden.
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(SYSNoticeActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }

        });
    }

    private List<MenuItem> createPopMenuItems() {
        List<MenuItem> menuItems = new ArrayList<>();
        // The id 1 is stored on the item; the menu listener picks the action by position, not by
        // this id.
        menuItems.add(new MenuItem(R.drawable.vector_drawable_readimg, 1, "已读"));
        return menuItems;
    }
}

/*
 * Lists the offers of one merchant and reacts to actions raised from its rows. onCreate reads
 * SH_OPENMALL and BIGTYPE from the intent, and initViews starts loadPreferentials, which posts
 * bigtype as JSON to the shop API. The callback passes the data array through showList to
 * bindList. bindList creates the YhxxListAdapter once, feeds later lists into it and registers
 * this activity as the adapter's ItemActionListener. Row buttons come back through onPhoneClick,
 * onLocationClick and onYhxxClick, which hand off to the dialer, a navigation app or MallActivity;
 * tapping a row whose SKIPSTORE is "Y" starts the IMASdk flow.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.adapter.YhxxListAdapter;
import app.util.AppHelper;
import app.util.CoordOffsetUtil;
import app.util.HttpUtils;
import app.util.StatusBarUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.boc.ima_sdk.IMASdk;
import com.boc.ima_sdk.listener.OnResultListener;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.Product;
import com.raldaren.jtcard.entity.YHXXEntity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;

// 优惠信息列表, 由 YHXXActivity 打开
public class YHXXActivity1 extends Activity implements View.OnClickListener, YhxxListAdapter.ItemActionListener{
    /**
     * Handed to the adapter when it is first created; read from SH_OPENMALL in onCreate.
     */
    public String openMallFlag="";
    /**
     * Category filter read as a string extra from BIGTYPE and posted as bigtype.
     */
    public String bigType;
    public IWXAPI wxApi;
    public BaseApplication app;
    public ListView listView;
    public TextView emptyView;
    public RelativeLayout progressLayout;
    /**
     * Created on the first non-empty result and kept afterwards, so a later result swaps the data
     * instead of building a new adapter.
     */
    public YhxxListAdapter adapter;

    // 在请求回调中显示列表
    public static void showList(YHXXActivity1 activity, ArrayList<YHXXEntity> list) {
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
        openMallFlag = intent.getStringExtra("SH_OPENMALL");
        bigType = intent.getStringExtra("BIGTYPE");
        initViews();
    }

    private void initViews() {
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.yhxx_listview);
        emptyView = (TextView) findViewById(R.id.problem_nodate_tv);
        progressLayout = (RelativeLayout) findViewById(R.id.request_progress);
        loadPreferentials();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.problemlist_back_iv) {
            this.finish();
        } else if (id == R.id.wx_login) {
            // The WeChat authorization request goes out only when the WeChat app is installed;
            // otherwise a toast explains why nothing happens.
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(this, "您的设备上未安装微信！", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "发送请求！", Toast.LENGTH_LONG).show();
                final SendAuth.Req req = new SendAuth.Req(); //  授权请求
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                wxApi.sendReq(req);
            }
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

    private void loadPreferentials() {
        // The list starts hidden behind the progress layout, and each outcome below switches to
        // either the list or the empty text.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        JSONObject json = new JSONObject();
        // Appending "" turns the value into a string, so a missing BIGTYPE extra would be sent as
        // the text "null".
        json.put("bigtype", bigType+"");
        HttpUtils.postJson(AppHelper.shopApiUrl + "app/preferentialinfoList", json, new HttpUtils.HttpCallback(){
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                String code = jsonObject.getString("code");
                // This API marks success with code "200", unlike the "ok" checked by the
                // mobileintf requests, and the offers sit in the data array.
                if (code.equals("200")){
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    ArrayList<YHXXEntity> list = (ArrayList<YHXXEntity>)JSON.parseArray(jsonArray.toString(), YHXXEntity.class);
                    showList(YHXXActivity1.this, list);
                } else if (code.equals("relogin")){
                    // On relogin the screen reports RESULT_OK to its starter, which YHXXActivity
                    // opened with request code 11, and then closes.
                    YHXXActivity1.this.setResult(Activity.RESULT_OK);
                    YHXXActivity1.this.finish();
                } else{
                    // Any other code shows the empty text without a message.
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
                Toast.makeText(YHXXActivity1.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindList(ArrayList<YHXXEntity> list) {
        // A null or empty data array leaves the empty text showing and does not touch an existing
        // adapter.
        if (list == null || list.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
            return;
        }

        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        // Reusing the adapter keeps its listener. setAdapter is still called each time, which
        // makes the ListView rebuild its rows from the adapter.
        if (adapter == null) {
            adapter = new YhxxListAdapter(this, openMallFlag, list);
            adapter.setItemListener(this);
        }else
            adapter.setYhxxList(list);
        listView.setAdapter(adapter);
        // The click listener captures this call's list, so after a refresh the positions map onto
        // the newest data.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                YHXXEntity yhxx = list.get(position);
                // Only rows whose SKIPSTORE is exactly "Y" react to a tap; a null or any other
                // value does nothing. IMASdk receives the app-wide latitude and longitude as
                // strings, the function number code0005, the user id as its customer mark and the
                // session token. getUserinfo() is dereferenced here, so a logged-in user is
                // required.
                if (yhxx.getSKIPSTORE() != null && yhxx.getSKIPSTORE().equals("Y")) {
                    IMASdk.getInstance().setLocation("" + BaseApplication.getLat(), "" + BaseApplication.getLng())
                            .setFunctionNo(AppHelper.code0005).setCustMark(app.getUserinfo().getUSER_ID())
                            .start(app.getToken(), new OnResultListener(){
                                @Override
                                public void onResult(String errCode, String message){ }
                            });
                }
            }
        });
    }

    @Override
    public void onPhoneClick(String phone){
        // ACTION_DIAL only opens the dialer with the number filled in; for example, phone 12345
        // becomes tel:12345, and the user still has to place the call.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:"+phone));
        startActivity(dialIntent);
    }

    @Override
    public void onLocationClick(float lat, float lng){
        // The navigation apps are checked in a fixed order, and the first branch whose package
        // check passes starts navigation and returns. The order is the first package, then Amap,
        // then Google Maps, with a toast if none of them is found.
        if(AppHelper.isPackageInstalled(this, "com.baidu.BaiduMap")){
            // Only the Baidu branch converts the point, from GCJ-02 to Baidu's BD-09 through toGcjOffset,
            // so its URI declares coord_type bd09ll. The Amap and Google branches receive lat and lng unchanged.
            LatLng latLng = CoordOffsetUtil.toGcjOffset(new LatLng(lat, lng));
            StringBuffer stringBuffer  = new StringBuffer().append("baidumap://map/navi?")
                    .append("location=").append(latLng.latitude).append(",").append(latLng.longitude)
                    .append("&type=").append("TIME")
                    .append("&coord_type=").append("bd09ll");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            intent.setPackage("com.baidu.BaiduMap");
            startActivity(intent);
            return;
        }
        if(AppHelper.isPackageInstalled(this, "com.autonavi.minimap")){
            // lat and lng are appended as float text; for example, lat 30.5 and lng 114.3 give
            // lat=30.5&lon=114.3. dev and style are fixed values.
            StringBuffer stringBuffer = new StringBuffer().append("androidamap://navi?")
                    .append("sourceApplication=").append("JTCardProj")
                    .append("&").append("lat=").append(lat)
                    .append("&").append("lon=").append(lng)
                    .append("&").append("dev=").append(0)
                    .append("&").append("style=").append(2);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
            return;
        }
        if(AppHelper.isPackageInstalled(this, "com.google.android.apps.maps")) {
            // Google Maps is reached only when neither earlier package is found, and it gets the
            // point as q=lat,lng, for example q=30.5,114.3.
            StringBuffer stringBuffer = new StringBuffer().append("google.navigation:")
                    .append("q=").append(lat).append(",").append(lng)
                    .append("&").append("mode=").append("d");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
            intent.setPackage("com.google.android.apps.maps");
            startActivity(intent);
            return;
        }
        // Reached only when none of the three package checks passes.
        Toast.makeText(this, "您尚未安装高德或百度地图软件", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProductClick(Product product){
    }

    @Override
    public void onYhxxClick(YHXXEntity yhxxEntity){
        // Opens the shop's merchant list for this offer's category inside MallActivity, with flag
        // MERCHANT.
        Intent intent = new Intent(this, MallActivity.class);
        intent.putExtra("flag", "MERCHANT");
        // For a BIGTYPE of 7, the url becomes shopWebUrl followed by
        // pages/merchant/list?categoryId=7&jtcard=true.
        String mallUrl = AppHelper.shopWebUrl + "pages/merchant/list?categoryId=" + yhxxEntity.getBIGTYPE() + "&jtcard=true";
        intent.putExtra("urls", mallUrl);
        // SINGLE_TOP reuses a MallActivity that is already at the top of the task instead of
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}

/*
 * Fragment that fetches a list of offer entries from the shop API and handles taps on its items:
 * dialing a number, starting navigation in an installed map app, or opening MallActivity.
 * onCreateView inflates contentView. onActivityCreated then calls initViews, which binds the list,
 * empty and progress views from it and starts loadData. The HTTP callback later calls showList, so
 * the views must be bound before any answer can arrive.
 */
package com.raldaren.jtcard.busfragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import app.adapter.YhxxListAdapter;
import app.util.AppHelper;
import app.util.HttpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.Product;
import com.raldaren.jtcard.entity.YHXXEntity;
import com.raldaren.jtcard.ui.MallActivity;

import java.util.ArrayList;

public class GJInfoFragment extends Fragment implements View.OnClickListener, YhxxListAdapter.ItemActionListener {


    /**
     * Set in onCreateView; initViews reads it, so it must not run before the view is created.
     */
    public View contentView;
    public ListView listView;
    public TextView emptyView;
    public RelativeLayout progressView;
    public BaseApplication app;
    /**
     * Created on the first non-empty result and reused for later ones through setYhxxList.
     */
    public YhxxListAdapter adapter;


    public GJInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = (BaseApplication) getActivity().getApplication();
        initViews();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        contentView = inflater.inflate(R.layout.main_gjinfo_fragment_layout, null);
        return contentView;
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Depends on contentView from onCreateView, and runs from onActivityCreated so the request
     * starts only after the views are bound.
     */
    private void initViews() {
        listView = (ListView) contentView.findViewById(R.id.yhxx_listview);
        emptyView = (TextView) contentView.findViewById(R.id.problem_nodate_tv);
        progressView = (RelativeLayout) contentView.findViewById(R.id.request_progress);
        loadData();
    }


    /**
     * Exactly one of the list and the empty view ends up visible, and the progress view is always
     * hidden; a null or empty list counts as no data.
     */
    private void showList(ArrayList<YHXXEntity> dataList) {
        if (dataList == null || dataList.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new YhxxListAdapter(getContext(),"1", dataList);
                adapter.setItemListener(this);
            } else {
                adapter.setYhxxList(dataList);
            }
            // Called in both branches, so a reused adapter is attached again to the list.
            listView.setAdapter(adapter);
        }
    }


    private void loadData() {
        JSONObject params = new JSONObject();

        params.put("bigtype", "112");

        // The response "code" chooses the outcome. "200" fills the list, "relogin" closes the host
        // activity, and any other code shows the empty view. On a request failure only a toast
        // appears, and the views are left unchanged. Once the fragment has left its activity,
        // neither answer does anything.
        HttpUtils.postJson(AppHelper.shopApiUrl + "app/preferentialinfoList", params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // The answer can arrive after the fragment has left its activity; getActivity() is
                // then null and every later step would fail.
                if (getActivity() == null) return;
                JSONObject jsonObject = JSON.parseObject(result);
                String code = jsonObject.getString("code");
                if (code.equals("200")) {
                    JSON data = jsonObject.getJSONArray("data");
                    // The "data" array is converted back to text and parsed into YHXXEntity
                    // objects for showList.
                    ArrayList<YHXXEntity> dataList = (ArrayList<YHXXEntity>) JSON.parseArray(data.toString(), YHXXEntity.class);
                    showList(dataList);
                } else if (code.equals("relogin")) {
                    // RESULT_OK is set before finish so that the activity that started the host
                    // for a result receives it.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();

                } else {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(String... msg) {
                if (getActivity() == null) return;
                // The message shown reads "request failed".
                Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPhoneClick(String phoneNum) {
        //前往拨号界面
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL with a "tel:" URI opens the dialer with the number filled in but places no
        // call, so no call permission is needed.
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 跳转第三方地图导航
     *
     * @param mLat 纬度
     * @param mLon 经度
     */
    @Override
    public void onLocationClick(float mLat, float mLon) {
        //1.判断百度地图是否存在
        if (AppHelper.isPackageInstalled(getContext(), "com.baidu.BaiduMap")) {
            StringBuffer stringBuffer = new StringBuffer("baidumap://map/navi?location=")
                    .append(mLat).append(",").append(mLon).append("&type=TIME");
            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
            // setPackage limits the intent to that app, so the app-specific URI is not offered to
            // another handler.
            intent.setPackage("com.baidu.BaiduMap");
            startActivity(intent);
        }
        //2.判断高德地图是否存在
        else if (AppHelper.isPackageInstalled(getContext(), "com.autonavi.minimap")) {
            // Amap takes latitude and longitude as separate query parameters rather than one
            // comma-joined pair.
            StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=")
                    .append("JTCardProj")
                    .append("&lat=").append(mLat)
                    .append("&lon=").append(mLon)
                    .append("&dev=").append(0)
                    .append("&style=").append(2);
            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        }
        //3.判断google地图是否存在
        else if (AppHelper.isPackageInstalled(getContext(), "com.google.android.apps.maps")) {
            // Example: "google.navigation:q=30.5,114.3&mode=d" for lat 30.5 and lon 114.3.
            StringBuffer stringBuffer = new StringBuffer("google.navigation:q=")
                    .append(mLat).append(",").append(mLon)
                    .append("&mode=d");
            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
            intent.setPackage("com.google.android.apps.maps");
            startActivity(intent);
        } else
            Toast.makeText(getContext(), "您尚未安装地图软件", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onYhxxClick(YHXXEntity entity) {
        // The tapped entity is not used; every entry opens the same MallActivity, and
        // FLAG_ACTIVITY_SINGLE_TOP reuses it if it is already on top.
        Intent intent = new Intent(getActivity(), MallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Product taps do nothing in this list.
     */
    @Override
    public void onProductClick(Product product) {

    }

}

/*
 * Shows the merchants of one type, given as the "label" argument, in a list. Each time the
 * fragment starts, onStart binds the views and calls loadMerchants, which shows the progress area
 * and posts the type to the server. The callback either hands the parsed merchants to
 * displayMerchants, finishes the host activity when the server asks for a new login, or shows the
 * no-data text. Tapping a row opens the detail screen for that merchant.
 */
package com.raldaren.jtcard.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.adapter.MerchantListAdapter;
import app.util.AppHelper;
import app.util.HttpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.YHSH_Entity;
import com.raldaren.jtcard.ui.YHXXActivity1;

import java.util.ArrayList;

/**
 * 单个类型商户列表界面
 */
public class SHListFragment extends Fragment{
    /**
     * These views are looked up in onStart and are read later by the request callbacks and the row
     * click handler.
     */
    public RelativeLayout progressLayout;
    public BaseApplication application;
    public ListView listView;
    public TextView noDataText;
    public String shType;
    public View rootView;

    /**
     * The key "label" has to match the key read in onStart.
     */
    public static SHListFragment newInstance(String shType) {
        Bundle args = new Bundle();
        args.putString("label", shType);
        SHListFragment fragment = new SHListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * While the request is running, only the progress area is visible, because the list and the
     * no-data text are hidden first.
     */
    private void loadMerchants() {
        listView.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("shtype", "" + shType);
        HttpUtils.postJson(AppHelper.shopApiUrl + "app/merchantList", jsonObject,new HttpUtils.HttpCallback() {

            @Override
            public void onSuccess(String values) {
                // After the user has left the screen the fragment has no activity to show or close.
                if (SHListFragment.this.getActivity() == null) {
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(values);
                String code = jsonObject.getString("code");
                // Only the code "200" leads to parsing. The "data" array is turned back into a
                // string and then parsed into a list of YHSH_Entity.
                if(code.equals("200")){
                    ArrayList<YHSH_Entity> merchants = (ArrayList<YHSH_Entity>) JSON.parseArray(jsonObject.getJSONArray("data").toString(), YHSH_Entity.class);
                    SHListFragment.this.displayMerchants(merchants);
                }else if(code.equals("relogin")){
                    //重新登录
                    SHListFragment.this.getActivity().setResult(Activity.RESULT_OK);
                    SHListFragment.this.getActivity().finish();
                }else{
                    // Any other code is treated the same as an empty result.
                    SHListFragment.this.listView.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String... params) {
                if (SHListFragment.this.getActivity() == null) {
                    return;
                }
                Toast.makeText(SHListFragment.this.getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
                // The list stays hidden because loadMerchants hid it before sending the request.
                noDataText.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState){
        application = (BaseApplication) this.getActivity().getApplication();

        rootView = inflater.inflate(R.layout.shlist_fragment_layout, container, false);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Since this runs in onStart, coming back to the fragment loads the list again. rootView
        // must already have been set by onCreateView.
        shType = getArguments().getString("label");
        listView = (ListView) rootView.findViewById(R.id.yhxx_listview);
        noDataText = (TextView) rootView.findViewById(R.id.problem_nodate_tv);
        progressLayout = (RelativeLayout) rootView.findViewById(R.id.request_progress);

        loadMerchants();
    }

    /**
     * 显示商户列表
     * @param merchants 商铺列表
     */
    private void displayMerchants(final ArrayList<YHSH_Entity> merchants) {
        // A null list and an empty list both lead to the no-data text.
        if (merchants == null || merchants.size() == 0) {
            listView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);

            // Every load creates a new adapter, which replaces the previous one.
            MerchantListAdapter adapter = new MerchantListAdapter(getContext(), merchants);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position is used as an index into the same list the adapter shows.
                    YHSH_Entity merchant = merchants.get(position);
                    Intent intent_yhxx = new Intent(SHListFragment.this.getActivity(), YHXXActivity1.class);
                    intent_yhxx.putExtra("SH_OPENMALL", merchant.getSh_openmall());
                    intent_yhxx.putExtra("BIGTYPE", merchant.getDeptId());
                    intent_yhxx.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Because the call is made on the activity, the result with request code 11 is
                    // delivered to the activity's onActivityResult and not to this fragment.
                    SHListFragment.this.getActivity().startActivityForResult(intent_yhxx, 11);
                }
            });
        }
    }
}

/*
 * Shows a paged list of recommended goods that the user can pull to refresh or scroll to extend,
 * and opens a goods page through the IMA SDK when an item is tapped. Each load goes through
 * requestGoods. Its success handler reads the page size, total pages and goods array from the
 * response body, then either replaces or extends the shared goods list and hands it to the
 * adapter. The refresh and load-more listeners set pageNo and a flag before calling it, and those
 * fields decide which spinner is stopped and whether the list is replaced.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.GoodsAdapter;
import app.util.AppHelper;
import app.util.StatusBarUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.boc.ima_sdk.IMASdk;
import com.boc.ima_sdk.buss.IMABuss;
import com.boc.ima_sdk.buss.IMABussResponseListener;
import com.boc.ima_sdk.listener.OnResultListener;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.TJGoodsEntity;
import com.raldaren.jtcard.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品推荐
 */

public class GoodsActivity extends Activity implements View.OnClickListener {
    public ListView listView;
    public SwipeRefreshView swipeRefresh;
    public BaseApplication app;
    public GoodsAdapter adapter;
    /**
     * Built fresh when page 1 arrives and appended to for later pages; the adapter and the
     * item-click handler both read from it, so a list position maps directly to an entry here.
     */
    public ArrayList<TJGoodsEntity> goods;
    /**
     * One-based page to request next; it is sent as a string and lowered again when a later page
     * fails.
     */
    public int pageNo = 1;
    public int pageSize;
    /**
     * Starts at 1, so load-more is refused until the first response reports the real page count.
     */
    public int totalPage = 1;
    /**
     * Set by the listeners so that onSuccess knows which indicator to stop.
     */
    public boolean refreshing = false;
    public boolean loadingMore = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_layout);
        StatusBarUtil.initStatusBar(this);
        StatusBarUtil.fitTopLayout(this, findViewById(R.id.yhxx_layout_top));
        app = (BaseApplication) getApplication();
        initViews();
        requestGoods();
    }

    private void initViews() {
        swipeRefresh = findViewById(R.id.swipe_layout);
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
        listView = findViewById(R.id.listview);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1, which makes onSuccess replace the list
                // instead of appending to it.
                pageNo = 1;
                refreshing = true;
                fetchGoods(GoodsActivity.this);
            }
        });
        swipeRefresh.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with totalPage 3 and pageNo 2, the page becomes 3 and is fetched; once
                // pageNo reaches 3, the toast is shown and nothing is requested.
                if (pageNo < totalPage) {
                    //加载更多
                    pageNo++;
                    loadingMore = true;
                    fetchGoods(GoodsActivity.this);
                } else {
                    Toast.makeText(GoodsActivity.this, "没有更多信息！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void requestGoods() {
        // The page number is the only request parameter; the SDK reports back through onError with
        // a message or through onSuccess with the raw JSON text.
        IMABuss.getInstance(this).getGoods(pageNo + "", new IMABussResponseListener() {
            @Override
            public void onError(String msg) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (pageNo > 1) {
                    pageNo--;
                }
                // Both indicators are stopped on failure, whichever one started the request.
                swipeRefresh.setLoading(false);
                swipeRefresh.setRefreshing(false);
                Toast.makeText(GoodsActivity.this, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String data) {
                if (loadingMore) {
                    swipeRefresh.setLoading(false);
                }
                if (refreshing) {
                    swipeRefresh.setRefreshing(false);
                }
                JSONObject resp = JSON.parseObject(data);
                JSONObject body = resp.getJSONObject("body");
                pageSize = body.getInteger("pageSize");
                totalPage = body.getInteger("totalPage");
                swipeRefresh.setItemCount(pageSize);
                JSONArray arr = body.getJSONArray("goodsRecomendList");
                // Page 1 replaces the list wholesale, so a refresh drops earlier pages; any later
                // page is appended to what is already shown.
                if (pageNo == 1) {
                    goods = (ArrayList<TJGoodsEntity>) JSON.parseArray(arr.toString(), TJGoodsEntity.class);
                } else {
                    ArrayList<TJGoodsEntity> datas = (ArrayList<TJGoodsEntity>) JSON.parseArray(arr.toString(), TJGoodsEntity.class);
                    goods.addAll(datas);
                }
                setupAdapter();
            }
        });
    }

    private void setupAdapter() {
        // The adapter and item-click listener are made once, on the first successful load; later
        // loads only pass the updated list to setData.
        if (adapter == null) {
            adapter = new GoodsAdapter(this, goods);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TJGoodsEntity entity = goods.get(position);
                    // Opens the SDK function for the tapped item with the app's stored token,
                    // identifying the user by id and passing the item's skuId as a URL parameter.
                    IMASdk.getInstance()
                            .setFunctionNo(AppHelper.code0007)
                            .setCustMark(app.getUserinfo().getUSER_ID())
                            .setUrlParams("skuId=" + entity.getSkuId())
                            .start(app.getToken(), new OnResultListener() {
                                @Override
                                public void onResult(String result, String msg) {

                                }
                            });
                    // the map is filled but not used further
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("account", app.getUserinfo().getPhoneNumb());
                }
            });

        } else {
            adapter.setData(goods);
        }
    }

    /**
     * Static forwarder so the anonymous listeners can start a load on this instance.
     */
    public static void fetchGoods(GoodsActivity context){
        context.requestGoods();
    }

    public static SwipeRefreshView getSwipeRefresh(GoodsActivity context){
        return context.swipeRefresh;
    }

    public static void bindAdapter(GoodsActivity context){
        context.setupAdapter();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.problemlist_back_iv:
                finish();
                break;
            default:
                break;
        }
    }
}

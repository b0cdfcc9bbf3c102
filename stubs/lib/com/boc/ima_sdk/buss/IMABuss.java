// Stand-in for the bank SDK's business calls: getGoods answers pages of goods from stubs/data/ima_goods.json, on the main looper.
package com.boc.ima_sdk.buss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;

public class IMABuss {
    private static final int PAGE_SIZE = 5;
    private static IMABuss instance;

    public static IMABuss getInstance(Context context) {
        if (instance == null) instance = new IMABuss();
        return instance;
    }

    public void getGoods(final String page, final IMABussResponseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                JSONArray all, list = new JSONArray();
                int p;
                try (InputStream in = IMABuss.class.getClassLoader().getResourceAsStream("ima_goods.json")) {
                    all = JSON.parseArray(new String(in.readAllBytes(), "UTF-8"));
                    p = Integer.parseInt(page);
                } catch (Exception e) {
                    listener.onError("goods request failed: " + e.getMessage());
                    return;
                }
                for (int i = (p - 1) * PAGE_SIZE; i >= 0 && i < all.size() && i < p * PAGE_SIZE; i++) list.add(all.get(i));
                JSONObject body = new JSONObject();
                body.put("pageSize", PAGE_SIZE);
                body.put("totalPage", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
                body.put("goodsRecomendList", list);
                JSONObject resp = new JSONObject();
                resp.put("body", body);
                listener.onSuccess(resp.toJSONString());
            }
        });
    }
}

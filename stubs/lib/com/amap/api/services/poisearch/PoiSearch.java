// Stand-in for the AMap POI search (a search server): keyword search over stubs/data/amap_pois.json, answered on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.InputStream;
import java.util.ArrayList;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword, city;
        int pageSize = 20, pageNum = 1;

        /**
         * The type argument is dropped, so only the keyword and city narrow results, where the SDK
         * also filters by POI category.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Matching is a plain substring test on title and address within the city, unlike the SDK's
     * server-side search; onPoiItemSearched is never called.
     */
    public void searchPOIAsyn() {
        final ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        int skip = (Math.max(query.pageNum, 1) - 1) * query.pageSize;
        for (PoiItem p : all()) {
            boolean inCity = query.city == null || query.city.isEmpty() || p.getCityName().contains(query.city) || query.city.contains(p.getCityName());
            if (inCity && (p.getTitle().contains(query.keyword) || p.getSnippet().contains(query.keyword)) && skip-- <= 0 && page.size() < query.pageSize) page.add(p);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onPoiSearched(new PoiResult(page), 1000);
            }
        });
    }

    /**
     * Rereads and parses the data file on each call; a missing or bad file is printed and yields
     * an empty list.
     */
    public static ArrayList<PoiItem> all() {
        ArrayList<PoiItem> list = new ArrayList<PoiItem>();
        try (InputStream in = PoiSearch.class.getClassLoader().getResourceAsStream("amap_pois.json")) {
            JSONArray arr = JSON.parseArray(new String(in.readAllBytes(), "UTF-8"));
            for (int i = 0; i < arr.size(); i++) {
                JSONObject o = arr.getJSONObject(i);
                list.add(new PoiItem(new LatLonPoint(o.getDoubleValue("lat"), o.getDoubleValue("lon")), o.getString("title"), o.getString("address"), o.getString("city")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}

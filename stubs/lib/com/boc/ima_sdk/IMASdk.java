// Stand-in for the bank's payment SDK: keeps each request; every start answers unpaid/not completed.
package com.boc.ima_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.boc.ima_sdk.listener.OnResultListener;

public class IMASdk {
    private static final IMASdk instance = new IMASdk();
    public Context context;
    public String lat, lng, functionNo, custMark, urlParams, token;

    public static IMASdk getInstance() {
        return instance;
    }

    public void initSdk(Context context) {
        this.context = context;
    }

    public IMASdk setLocation(String lat, String lng) {
        this.lat = lat;
        this.lng = lng;
        return this;
    }

    public IMASdk setFunctionNo(String functionNo) {
        this.functionNo = functionNo;
        return this;
    }

    public IMASdk setCustMark(String custMark) {
        this.custMark = custMark;
        return this;
    }

    public IMASdk setUrlParams(String urlParams) {
        this.urlParams = urlParams;
        return this;
    }

    public void start(String token, final OnResultListener listener) {
        this.token = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onResult("CANCEL", "not completed");
            }
        });
    }
}

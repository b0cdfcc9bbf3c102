// Stand-in for the bank SDK's result listener: the code and message a started function ends with.
package com.boc.ima_sdk.listener;

public interface OnResultListener {
    void onResult(String code, String msg);
}

// Stand-in for the bank SDK's business-call listener: the JSON answer or an error message.
package com.boc.ima_sdk.buss;

public interface IMABussResponseListener {
    void onError(String msg);

    void onSuccess(String data);
}

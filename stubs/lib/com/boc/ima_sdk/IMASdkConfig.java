// Stand-in for the bank SDK's global configuration: keeps the channel and app ids it is given.
package com.boc.ima_sdk;

public class IMASdkConfig {
    private static final IMASdkConfig instance = new IMASdkConfig();
    public String channelFlag, wxAppId, aliAppId;

    public static IMASdkConfig getInstance() {
        return instance;
    }

    public IMASdkConfig setChannelFlag(String channelFlag) {
        this.channelFlag = channelFlag;
        return this;
    }

    public IMASdkConfig setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
        return this;
    }

    public IMASdkConfig setAliAppId(String aliAppId) {
        this.aliAppId = aliAppId;
        return this;
    }
}

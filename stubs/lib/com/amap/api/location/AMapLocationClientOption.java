// Stand-in for the AMap location SDK's options: keeps the locating mode it is given.
package com.amap.api.location;

public class AMapLocationClientOption {
    public AMapLocationMode mode;

    public enum AMapLocationMode { Hight_Accuracy }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }
}

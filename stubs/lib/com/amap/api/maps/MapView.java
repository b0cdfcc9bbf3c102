// Stand-in for AMap's MapView: a plain FrameLayout holding one AMap; the lifecycle calls only track state.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map = new AMap();
    public boolean resumed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * The map is usable without onCreate here, and the view draws nothing; the SDK requires
     * onCreate before the map is used.
     */
    public AMap getMap() {
        return map;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        map.clear(false);
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}

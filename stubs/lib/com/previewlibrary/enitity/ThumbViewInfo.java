// Stand-in for the image preview's ThumbViewInfo: one image's address and its thumbnail's bounds on screen.
package com.previewlibrary.enitity;

import android.graphics.Rect;

import java.io.Serializable;

public class ThumbViewInfo implements Serializable {
    private final String url;
    private transient Rect bounds;

    public ThumbViewInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}

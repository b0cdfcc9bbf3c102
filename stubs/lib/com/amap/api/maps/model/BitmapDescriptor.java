// Stand-in for AMap's BitmapDescriptor: a marker icon, given as a resource id or a bitmap.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    public final int resId;
    public final Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }

    public void recycle() {
        if (bitmap != null) bitmap.recycle();
    }
}

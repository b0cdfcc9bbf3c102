// Stand-in for the image preview's loader interface: loads an image for a page fragment, stops with it, clears memory.
package com.previewlibrary.loader;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

public interface IZoomMediaLoader {
    void displayImage(Fragment context, String path, MySimpleTarget<Bitmap> simpleTarget);

    void onStop(Fragment context);

    void clearMemory(Context c);
}

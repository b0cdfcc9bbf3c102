// Stand-in for the image preview's loader callback: load started, image ready, load failed.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget<T> {
    void onLoadStarted();

    void onResourceReady(T resource);

    void onLoadFailed(Drawable errorDrawable);
}

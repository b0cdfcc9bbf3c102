// Stand-in for Glide's RequestManager under a short name: hands every call on to the real one.
package c.d.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;

public class k {
    private final RequestManager manager;

    k(RequestManager manager) {
        this.manager = manager;
    }

    public i<Drawable> a(String url) {
        return new i<>(manager.load(url));
    }

    public i<Drawable> a(int resourceId) {
        return new i<>(manager.load(resourceId));
    }

    public i<Bitmap> a() {
        return new i<>(manager.asBitmap());
    }

    public void onStop() {
        manager.onStop();
    }
}

// Stand-in for the image preview's loader callback: load started, image ready, load failed.
package c.i.d;

import android.graphics.drawable.Drawable;

public interface b_2<T> {
    void a();

    void a(T resource);

    void a(Drawable errorDrawable);
}

// Stand-in for the image preview's loader interface: loads an image for a page fragment, stops with it, clears memory.
package c.i.d;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

public interface a_2 {
    void a(Fragment context, String url, b_2<Bitmap> callback);

    void a(Fragment context);

    void a(Context context);
}

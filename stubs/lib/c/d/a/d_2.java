// Stand-in for Glide's entry point under its short name: hands every call on to com.bumptech.glide.Glide.
package c.d.a;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

public class d_2 {
    private final Glide glide;

    private d_2(Glide glide) {
        this.glide = glide;
    }

    public static k f(Context context) {
        return new k(Glide.with(context));
    }

    public static k a(Activity activity) {
        return new k(Glide.with(activity));
    }

    public static k a(Fragment fragment) {
        return new k(Glide.with(fragment));
    }

    public static d_2 b(Context context) {
        return new d_2(Glide.get(context));
    }

    public void b() {
        glide.clearMemory();
    }
}

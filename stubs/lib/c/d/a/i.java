// Stand-in for Glide's RequestBuilder under a short name: hands every call on to the real one.
package c.d.a;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import c.d.a.v.g_2;
import c.d.a.v.k.m;

public class i<T> {
    private RequestBuilder<T> builder;

    i(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    public i<T> a(String url) {
        builder = builder.load(url);
        return this;
    }

    public i<T> a(g_2 options) {
        builder = builder.apply(options);
        return this;
    }

    public void a(ImageView view) {
        builder.into(view);
    }

    public void b(final m<T> target) {
        builder.into(new CustomTarget<T>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                target.c(placeholder);
            }

            @Override
            public void onResourceReady(T resource, Transition<? super T> transition) {
                target.a(resource, null);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                target.a_6(errorDrawable);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}

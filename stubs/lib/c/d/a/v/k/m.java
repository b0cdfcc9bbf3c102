// Stand-in for Glide's SimpleTarget under a short name: the load-started, ready and failed hooks that c.d.a.i calls.
package c.d.a.v.k;

import android.graphics.drawable.Drawable;

import c.d.a.v.l.f_2;

public abstract class m<Z> {

    public void c(Drawable placeholder) {
    }

    public abstract void a(Z resource, f_2<? super Z> transition);

    public void a_6(Drawable errorDrawable) {
    }
}

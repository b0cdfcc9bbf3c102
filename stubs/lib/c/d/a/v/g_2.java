// Stand-in for Glide's RequestOptions under a short name: the real options, with the short setters handed on.
package c.d.a.v;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import c.d.a.j;
import c.d.a.r.r.c.l;

public class g_2 extends RequestOptions {

    public static g_2 c(l transformation) {
        return (g_2) new g_2().transform(transformation);
    }

    public g_2 c(int resourceId) {
        return (g_2) placeholder(resourceId);
    }

    public g_2 b(int resourceId) {
        return (g_2) error(resourceId);
    }

    public g_2 b() {
        return (g_2) dontAnimate();
    }

    public g_2 a(j priority) {
        return (g_2) priority(Priority.valueOf(priority.name()));
    }
}

package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;

import c.d.a.d_2;
import c.d.a.j;
import c.d.a.v.g_2;
import c.d.a.v.k.m;
import c.d.a.v.l.f_2;
import c.i.d.a_2;
import c.i.d.b_2;

public class GlideImageLoader implements a_2 {

     /**
      * One options instance is shared by every load from this loader.
      */
     public g_2 requestOptions = new g_2().b().a(j.HIGH);
    @Override
    public void a(@NonNull Fragment context, @NonNull String imgUrl, @NonNull final b_2<Bitmap> callback) {

         // Each of the three target overrides calls a different callback method: one with no
         // argument, one with the bitmap, one with the error drawable.
         d_2.a(context)
                 .a()
                 .a(imgUrl)
                 .a(requestOptions)
                 .b(new m<Bitmap>() {
                     @Override
                     public void c(Drawable placeholder) {
                         // The superclass method runs before the callback.
                         super.c(placeholder);
                         callback.a();
                     }

                     @Override
                     public void a(Bitmap resource, f_2<? super Bitmap> transition) {
                         callback.a(resource);
                     }

                     @Override
                     public void a_6(Drawable errorDrawable) {
                         super.a_6(errorDrawable);
                         callback.a(errorDrawable);
                     }
                 });
     }

    @Override
    public void a(@NonNull Fragment context) {
         d_2.a(context).onStop();
     }

    @Override
    public void a(@NonNull  Context context) {
         d_2.b(context).b();
     }
 }

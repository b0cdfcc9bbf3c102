package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import c.i.d.a_2;
import c.i.d.b_2;

public class GlideImageLoader implements a_2 {

     /**
      * One options instance is shared by every load from this loader.
      */
     public RequestOptions requestOptions = new RequestOptions().dontAnimate().priority(Priority.HIGH);
    @Override
    public void a(@NonNull Fragment context, @NonNull String imgUrl, @NonNull final b_2<Bitmap> callback) {

         // Each of the three target overrides calls a different callback method: one with no
         // argument, one with the bitmap, one with the error drawable.
         Glide.with(context)
                 .asBitmap()
                 .load(imgUrl)
                 .apply(requestOptions)
                 .into(new SimpleTarget<Bitmap>() {
                     @Override
                     public void onLoadStarted(Drawable placeholder) {
                         // The superclass method runs before the callback.
                         super.onLoadStarted(placeholder);
                         callback.a();
                     }

                     @Override
                     public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                         callback.a(resource);
                     }

                     @Override
                     public void onLoadFailed(Drawable errorDrawable) {
                         super.onLoadFailed(errorDrawable);
                         callback.a(errorDrawable);
                     }
                 });
     }

    @Override
    public void a(@NonNull Fragment context) {
         Glide.with(context).onStop();
     }

    @Override
    public void a(@NonNull  Context context) {
         Glide.get(context).clearMemory();
     }
 }

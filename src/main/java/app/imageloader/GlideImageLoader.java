/*
 * Lets the preview viewer load images through Glide. displayImage fetches a bitmap for a URL with
 * the shared options and passes Glide's start, ready and failure events on to the viewer's
 * callback. onStop and clearMemory pass the viewer's lifecycle and memory requests on to Glide.
 */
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
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

public class GlideImageLoader implements IZoomMediaLoader {

     /**
      * Shared by every load: no transition animation, and high priority over other Glide requests.
      */
     public RequestOptions requestOptions = new RequestOptions().dontAnimate().priority(Priority.HIGH);
    @Override
    public void displayImage(@NonNull Fragment context, @NonNull String imgUrl, @NonNull final MySimpleTarget<Bitmap> callback) {

         // The request is tied to the fragment, so Glide pauses or clears it along with that
         // fragment's lifecycle.
         Glide.with(context)
                 .asBitmap()
                 .load(imgUrl)
                 .apply(requestOptions)
                 .into(new SimpleTarget<Bitmap>() {
                     @Override
                     public void onLoadStarted(Drawable placeholder) {
                         super.onLoadStarted(placeholder);
                         callback.onLoadStarted();
                     }

                     @Override
                     public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                         callback.onResourceReady(resource);
                     }

                     @Override
                     public void onLoadFailed(Drawable errorDrawable) {
                         super.onLoadFailed(errorDrawable);
                         callback.onLoadFailed(errorDrawable);
                     }
                 });
     }

    @Override
    public void onStop(@NonNull Fragment context) {
         // Pauses the requests started for this fragment.
         Glide.with(context).onStop();
     }

    @Override
    public void clearMemory(@NonNull  Context context) {
         Glide.get(context).clearMemory();
     }
 }

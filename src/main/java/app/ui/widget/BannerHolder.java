/*
 * Binds one page of a ConvenientBanner. initView looks up the page's ImageView and stretches it
 * with FIT_XY. updateUI joins AppHelper.uploadImageUrl with the page's string and has Glide load
 * the result into that view with corners rounded by 10 px.
 */
package app.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.util.AppHelper;

import com.bigkoo.convenientbanner.holder.Holder;
import com.raldaren.jtcard.R;

public class BannerHolder extends Holder<String> {
    public ImageView imageView;
    public Context context;

    public BannerHolder(Context context,View itemView) {
        super(itemView);
        // Kept for updateUI, which passes it to Glide.with to tie each load to this context.
        this.context=context;
    }

    @Override
    public void updateUI(String data) {
        Glide.with(context)
                .load(AppHelper.uploadImageUrl+data)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .into(imageView);
    }

    @Override
    public void initView(View itemView) {
        imageView=(ImageView)itemView.findViewById(R.id.iv_banner1);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }
}

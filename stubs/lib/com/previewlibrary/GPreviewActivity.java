// Stand-in for the image preview activity: the layout given by setContentLayout() (its viewPager and its ltAddDot text), one image per page loaded through ZoomMediaLoader's loader, with an "n/m" number in the text.
package com.previewlibrary;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.enitity.ThumbViewInfo;
import com.previewlibrary.loader.MySimpleTarget;

import java.util.ArrayList;

public class GPreviewActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<ThumbViewInfo> images = (ArrayList<ThumbViewInfo>) getIntent().getSerializableExtra("imagePaths");
        final boolean singleFling = getIntent().getBooleanExtra("isSingleFling", false);
        // The layout id goes straight to setContentView, so a subclass must return a real layout;
        // the library falls back to its own layout when this gives 0.
        setContentView(setContentLayout());
        ViewPager pager = findViewById(com.raldaren.jtcard.R.id.viewPager);
        final TextView number = findViewById(com.raldaren.jtcard.R.id.ltAddDot);
        number.setVisibility(getIntent().getSerializableExtra("type") == GPreviewBuilder.IndicatorType.Number ? View.VISIBLE : View.GONE);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putString("url", images.get(position).getUrl());
                args.putBoolean("isSingleFling", singleFling);
                // Each page is a plain ImageView with no pinch zoom, drag to close or opening
                // animation from the thumbnail bounds, unlike the library's pages.
                Fragment page = new Page();
                page.setArguments(args);
                return page;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                number.setText((position + 1) + "/" + images.size());
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position);
        number.setText((position + 1) + "/" + images.size());
    }

    public int setContentLayout() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZoomMediaLoader.getInstance().getLoader().clearMemory(getApplicationContext());
    }

    public static class Page extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final ImageView image = new ImageView(getContext());
            if (getArguments().getBoolean("isSingleFling")) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }
            ZoomMediaLoader.getInstance().getLoader().displayImage(this, getArguments().getString("url"), new MySimpleTarget<Bitmap>() {
                @Override
                public void onLoadStarted() {
                }

                @Override
                public void onResourceReady(Bitmap resource) {
                    image.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    image.setImageDrawable(errorDrawable);
                }
            });
            return image;
        }

        @Override
        public void onStop() {
            super.onStop();
            ZoomMediaLoader.getInstance().getLoader().onStop(this);
        }
    }
}

// Stand-in for the image preview activity: the layout given by b() (its viewPager and its ltAddDot text), one image per page loaded through PickerSettings' loader, with an "n/m" number in the text.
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

import java.util.ArrayList;

import c.i.d.b_2;
import lib.picker.PickerSettings;

public class GPreviewActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<ThumbViewInfo> images = (ArrayList<ThumbViewInfo>) getIntent().getSerializableExtra("imagePaths");
        final boolean singleFling = getIntent().getBooleanExtra("isSingleFling", false);
        setContentView(b());
        ViewPager pager = findViewById(com.raldaren.jtcard.R.id.viewPager);
        final TextView number = findViewById(com.raldaren.jtcard.R.id.ltAddDot);
        number.setVisibility(getIntent().getSerializableExtra("type") == c.i.b_2.a_2.Number ? View.VISIBLE : View.GONE);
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

    public int b() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PickerSettings.getInstance().getImageLoader().a(getApplicationContext());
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
            PickerSettings.getInstance().getImageLoader().a(this, getArguments().getString("url"), new b_2<Bitmap>() {
                @Override
                public void a() {
                }

                @Override
                public void a(Bitmap resource) {
                    image.setImageBitmap(resource);
                }

                @Override
                public void a(Drawable errorDrawable) {
                    image.setImageDrawable(errorDrawable);
                }
            });
            return image;
        }

        @Override
        public void onStop() {
            super.onStop();
            PickerSettings.getInstance().getImageLoader().a(this);
        }
    }
}

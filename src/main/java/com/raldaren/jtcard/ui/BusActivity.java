/*
 * Transit screen with three tabs, each backed by a fragment in a ViewPager: SSGJFragment,
 * HCInfoFragment and GJInfoFragment, in that order. currentTab follows the selected tab, so
 * activity results with codes other than 11 reach the fragment that tab shows. The header button
 * bussc_iv and every tab selection act on the SSGJFragment at index 0, whichever tab is showing.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.StatusBarUtil;

import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.busfragment.GJInfoFragment;
import com.raldaren.jtcard.busfragment.HCInfoFragment;
import com.raldaren.jtcard.busfragment.SSGJFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘车界面
 */
public class BusActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Starts at 0 and changes only in onTabSelected.
     */
    public int currentTab;
    public BaseApplication baseApplication;// 环境变量
    public LayoutInflater layoutInflater;
    public String[] tabTitles = {"实时公交", "换乘查询", "公交线路"};
    public List<Fragment> fragments = new ArrayList<>();

    /**
     * 初始化tab控件
     */
    private void initTabs() {
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
        findViewById(R.id.bussc_iv).setOnClickListener(this);

        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        final ViewPager pager = findViewById(R.id.view_pager);

        // Tab i and fragment i are made in the same pass; index 0 must stay an SSGJFragment, since
        // other methods cast it to that type.
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
            if (i == 0) {
                fragments.add(new SSGJFragment());
            } else if (i == 1) {
                fragments.add(new HCInfoFragment());
            } else if (i == 2) {
                fragments.add(new GJInfoFragment());
            }
        }

        // A limit of 3 is above the 2 other pages, so every fragment's view stays alive while tabs
        // are switched.
        pager.setOffscreenPageLimit(tabTitles.length);
        // With this behavior only the page on screen is resumed; the others are held at STARTED.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // These titles become the tab labels once setupWithViewPager rebuilds the tabs.
                return tabTitles[position];
            }
        });

        // Setup removes the tabs added in the loop and recreates them from getPageTitle; false
        // means they are not rebuilt when the adapter's data changes.
        tabLayout.setupWithViewPager(pager, false);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                // Runs on every selection, whichever tab was picked, and acts only on the first
                // fragment.
                if (fragments != null) {
                    ((SSGJFragment) fragments.get(0)).handleBackPressed();
                }
            }
        });
    }

    /**
     * 结果返回方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11:
                if (resultCode != Activity.RESULT_CANCELED) {
                    setResult(resultCode);
                    finish();
                }
                break;
            default:
                // Any other request code goes to the fragment of the selected tab, or to the first
                // one if no tab was ever selected.
                fragments.get(currentTab).onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.problemlist_back_iv:
                finish();
                break;
            case R.id.bussc_iv:
                // Saves through the first fragment even when another tab is showing.
                if (fragments.get(0) != null) {
                    ((SSGJFragment) fragments.get(0)).saveCurrentLine();
                }
                break;
        }
    }

    /**
     * 初始化
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_layout);

        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setFitsSystemWindows(this, false);
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);
        StatusBarUtil.fitStatusBarHeight(this, findViewById(R.id.set_top));

        baseApplication = (BaseApplication) getApplication();
        layoutInflater = LayoutInflater.from(this);


        initTabs();
    }
}

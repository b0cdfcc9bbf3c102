/*
 * Shows one SHListFragment page per category in the "list" extra, after dropping its first three
 * entries, behind a vertical tab strip linked to a ViewPager. onCreate trims the list and reads
 * the starting tab, then initTabs fills titles and pages in the same loop, so tab i and page i
 * always describe the same entry, and finally selects the starting tab.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;

import app.util.StatusBarUtil;
import q.rorbin.verticaltablayout.adapter.TabAdapter;

import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.YHXX_LBEntity;
import com.raldaren.jtcard.fragment.SHListFragment;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.VerticalTabLayout;

import java.util.ArrayList;
import java.util.List;

public class AllTypeActivity2 extends FragmentActivity implements View.OnClickListener {
	public BaseApplication baseApplication;// 环境变量
	public LayoutInflater layoutInflater;

	public ArrayList<YHXX_LBEntity> entities;
	public int tabPosition;
	public List<Fragment> fragmentList = new ArrayList<>();
	public TabAdapter tabAdapter;

	public List<String> titles = new ArrayList<>();
	public FragmentPagerAdapter pagerAdapter;
	public List<Fragment> pageFragments = new ArrayList<>();

	/**
	 * 初始化tab控件
	 */
	private void initTabs() {
		findViewById(R.id.problemlist_back_iv).setOnClickListener(this);

		VerticalTabLayout verticalTabs = (VerticalTabLayout) findViewById(R.id.verticalTabLayout);
		ViewPager tabViewpager = (ViewPager) findViewById(R.id.vpAllTags);

		// Each fragment gets the entry's yhtypeId turned into a string by concatenation, and each
		// title the entry's type.
		for (int i = 0; i < entities.size(); i++) {
			titles.add(entities.get(i).getType());
			pageFragments.add(SHListFragment.newInstance("" + entities.get(i).getYhtypeId()));
		}

		// The adapter serves the fragments built above, in the same order as the titles.
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return pageFragments.size();
			}

			@Override
			@NonNull
			public Fragment getItem(int position) {
				return pageFragments.get(position);
			}
		};
		tabViewpager.setAdapter(pagerAdapter);
		// Links the strip to the pager, so choosing a tab turns the page and swiping a page
		// selects its tab.
		verticalTabs.setupWithViewPager(tabViewpager);

		// Supplies only the look of each tab: its title at text size 35 with two text colors, a
		// white background, and a null icon and badge, so neither is drawn.
		tabAdapter = new TabAdapter() {
			@Override
			public int getCount() {
				return titles.size();
			}

			@Override
			public ITabView.TabTitle getTitle(int position) {
				return new ITabView.TabTitle.Builder()
						.setContent(titles.get(position))
						.setTextSize(35)
						.setTextColor(Color.WHITE, Color.BLACK)
						.build();
			}

			@Override
			public int getBackground(int position) {
				return getResources().getColor(R.color.white);
			}

			@Override
			public ITabView.TabIcon getIcon(int position) {
				return null;
			}

			@Override
			public ITabView.TabBadge getBadge(int position) {
				return null;
			}
		};

		verticalTabs.setTabAdapter(tabAdapter);
		// tabPosition indexes the trimmed list that the tabs were built from.
		verticalTabs.setTabSelected(tabPosition);
	}

	/**
	 * 结果返回方法
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 11:
			// Request code 11 with any result except cancel passes that result code to this
			// screen's caller and closes it.
			if (resultCode != Activity.RESULT_CANCELED) {
				setResult(resultCode);
				finish();
			}
			break;
		}

	}

	/**
	 * 点击监听方法
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.problemlist_back_iv:// 返回按钮
			finish();
			break;
		}
	}

	/**
	 * 初始化方法
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_type2);
		StatusBarUtil.setTranslucentStatus(this);
		StatusBarUtil.setFitsSystemWindows(this, false);
		View decorView = getWindow().getDecorView();
		int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		decorView.setSystemUiVisibility(option);
		StatusBarUtil.fitStatusBarHeight(this, findViewById(R.id.set_top));

		baseApplication = (BaseApplication) getApplication();
		layoutInflater = LayoutInflater.from(this);
		Intent intent = getIntent();
		entities = (ArrayList<YHXX_LBEntity>) intent.getSerializableExtra("list");
		// Three removals drop the first three entries; the list needs at least three, or remove
		// throws IndexOutOfBoundsException.
		entities.remove(0);
		entities.remove(0);
		entities.remove(0);
		// Zero-based in the trimmed list: with five entries passed in, tabs exist for original
		// entries 3 and 4, and position 1 opens entry 4.
		tabPosition = intent.getIntExtra("position", 0);
		initTabs();
	}

}

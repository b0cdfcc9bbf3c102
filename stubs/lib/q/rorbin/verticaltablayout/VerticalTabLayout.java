// Stand-in for the vertical tab library's layout: a scrolling column of QTabViews titled by the tab adapter, kept in step with a ViewPager both ways.
package q.rorbin.verticaltablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewpager.widget.ViewPager;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.QTabView;

public class VerticalTabLayout extends ScrollView {
    private final LinearLayout tabs;
    private ViewPager pager;
    private TabAdapter adapter;

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.VERTICAL);
        addView(tabs);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        pager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTabSelected(position);
            }
        });
    }

    public void setTabAdapter(TabAdapter tabAdapter) {
        adapter = tabAdapter;
        tabs.removeAllViews();
        for (int i = 0; i < tabAdapter.getCount(); i++) {
            final int position = i;
            // Tabs show only the title: getBadge and getIcon are never called, while the library's
            // tabs also show the adapter's icon and badge.
            QTabView tab = new QTabView(getContext(), tabAdapter.getTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelected(position);
                }
            });
            tabs.addView(tab, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        setTabSelected(pager == null ? 0 : pager.getCurrentItem());
    }

    public void setTabSelected(int position) {
        TypedValue accent = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((QTabView) tabs.getChildAt(i)).setChecked(i == position, i == position ? accent.data : adapter.getBackground(i));
        }
        if (pager != null && pager.getCurrentItem() != position) {
            pager.setCurrentItem(position);
        }
    }
}

/*
 * Fixes a ListView's height to the sum of all its item heights plus its dividers, so the whole
 * list is laid out at full height instead of scrolling on its own.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListHeightUtil {
    // 填充数据，然后计算listview的高度，然后动态设置listview的高度
    public static void setListViewHeightByChildren
    (ListView
             listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) // 没有初始化listview
        {
            return;
        }
        int totalHeight = 0;
        // 遍历listItem，计算listview的总高度
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for every item, so no
            // recycled view is measured twice.
            View listItem = listAdapter.getView(i, null, listView);
            // Passing 0 for both specs means unconstrained, so each item reports its natural size.
            listItem.measure(0, 0); // 计算子项view 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        // For example, 3 items of 50px with 2px dividers give 150 + 2 × 2 = 154px; with no items,
        // Math.max keeps the divider term at 0.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listview的总高度等于listview中的分割线高度的和+子项的高度之和
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // params.height最后得到的值就是listview的总高度
        listView.setLayoutParams(params);

    }
}

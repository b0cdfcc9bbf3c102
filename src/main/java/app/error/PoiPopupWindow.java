/*
 * Builds, but does not show, a full-width popup that lists nearby POIs by title. Item clicks go
 * straight to the caller's listener, which maps the position back to the POI list itself.
 */
package app.error;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.services.core.PoiItem;
import com.raldaren.jtcard.R;

import java.util.ArrayList;

/**
 * 周边地址选择框: the POIs' titles in list order, so the listener's position indexes the same list.
 */
public class PoiPopupWindow extends PopupWindow {

    public PoiPopupWindow(Activity activity, ArrayList<PoiItem> items, AdapterView.OnItemClickListener itemClickListener) {
        super(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.select_commpopwindow_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.popwindow_lv);
        ArrayList<String> titles = new ArrayList<>();
        for (PoiItem item : items) {
            titles.add(item.getTitle());
        }
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(itemClickListener);
        setContentView(view);
        // An empty bitmap drawable gives the popup a background that draws nothing, so only the
        // inflated layout is visible.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        // Width fills the parent and height wraps the list, so a longer list makes a taller popup.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}

/*
 * Shows a list of NewLineEntity items in a popup through LineListAdapter and passes item taps,
 * with their position, to the caller's listener. The popup is as wide as the screen minus a margin
 * dimension and as tall as its content. It leaves the window's alpha untouched, so onDismiss has
 * nothing to restore.
 */
package app.popup;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.adapter.LineListAdapter;

import com.raldaren.jtcard.R;
import com.raldaren.jtcard.entity.NewLineEntity;

import java.util.ArrayList;

/**
 * 弹出选择框
 */
public class SelectPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {

    public Activity activity;
    public LineListAdapter adapter;
    public ListView listView;
    public View view;

    public SelectPopupWindow(Activity activity, ArrayList<NewLineEntity> entities, AdapterView.OnItemClickListener itemClickListener) {
        super(activity);

        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.select_commpopwindow_layout, null);
        listView = (ListView) view.findViewById(R.id.popwindow_lv);
        adapter = new LineListAdapter(activity,entities);
        listView.setAdapter(adapter);
        // Taps go straight to the caller, and the popup does not dismiss itself when an item is
        // selected.
        listView.setOnItemClickListener(itemClickListener);

        setContentView(view);

        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // For a 1080-pixel screen and a 40-pixel margin, the width is 1040 pixels.
        int width = size.x - activity.getResources().getDimensionPixelOffset(R.dimen.popwindow_margin);
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        setWidth(width);
        setOnDismissListener(this);
    }

    /**
     * Changes the whole host window's alpha; lower values make the window more transparent.
     */
    public void dimBackground(Activity activity, float dimValue) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = dimValue; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
    }
}

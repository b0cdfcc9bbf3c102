/*
 * Shows share targets in a grid inside a popup, built from two parallel arrays of icons and
 * labels, and passes grid taps to the caller's listener. The popup is focusable, has a white
 * background and is as wide as the screen minus a margin. It dims the host window to 60% from
 * construction until it is dismissed.
 */
package app.popup;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import app.adapter.ShareAdapter;

import com.raldaren.jtcard.R;

/**
 * 分享弹出框
 */
public class SharePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    public Activity activity;
    public View view;
    public GridView gridView;
    public ShareAdapter adapter;
    /**
     * Parallel to labels: position 0 pairs the first icon with the first label, and so on for all
     * five, so the caller's listener can map a tapped position to a share target.
     */
    public int[] iconRes = new int[] {R.drawable.umeng_socialize_wechat,R.drawable.umeng_socialize_wxcircle,R.drawable.umeng_socialize_fav,R.drawable.umeng_socialize_qq,R.drawable.umeng_socialize_qzone};
    public String [] labels = new String[]{"微信","朋友圈","收藏","QQ","空间"};

    public SharePopupWindow(Activity activity, AdapterView.OnItemClickListener itemClickListener) {
        super(activity);

        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.sharepopwindow_layout,null);
        gridView = (GridView) view.findViewById(R.id.popwindow_lv);
        adapter = new ShareAdapter(iconRes,labels,activity);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        setContentView(view);

        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x - activity.getResources().getDimensionPixelOffset(R.dimen.popwindow_margin);
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        setWidth(width);
        // Focusable, so the popup takes focus while it is shown.
        setFocusable(true);
        // Replaces the transparent background set earlier with white.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dimBackground(activity, 0.6f);
        setOnDismissListener(this);
    }

    public void dimBackground(Activity activity, float dimValue) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = dimValue; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
        // Restores the opacity that the constructor lowered to 0.6.
        dimBackground(activity, 1.0f);
    }
}

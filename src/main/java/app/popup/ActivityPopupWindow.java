/*
 * Shows a popup with an activity entity's name, a close icon and an action button that opens
 * HDDetailActivity for that entity. The constructor sizes the popup from two dimension resources
 * and dims the host window to 60% right away. The window therefore stays dimmed from construction
 * until the popup is dismissed, when onDismiss restores full opacity. Both buttons end in dismiss,
 * so both paths restore the window.
 */
package app.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldaren.jtcard.R;
import com.raldaren.jtcard.entity.TJActivityEntity;
import com.raldaren.jtcard.ui.HDDetailActivity;

/**
 * 活动弹出框
 */
public class ActivityPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    public TextView contentTv;
    public Activity activity;
    public Button actionButton;
    public ImageView closeIv;
    public View view;

    public ActivityPopupWindow(final Activity activity, final TJActivityEntity entity) {
        super(activity);

        this.activity = activity;


        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // 获得布局
        view = inflater.inflate(R.layout.hdpopwindow_layout, null);
        closeIv = (ImageView) view.findViewById(R.id.hdpop_close_iv);
        actionButton = (Button) view.findViewById(R.id.hdpop_btn);
        contentTv = (TextView) view.findViewById(R.id.hdpop_content_tv);

        contentTv.setText(entity.getHDNAME());

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HDDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The entity goes to the detail screen under the key "entity"; dismissing after
                // starting that screen also restores the window.
                intent.putExtra("entity", entity);
                activity.startActivity(intent);
                dismiss();
            }
        });

        setContentView(view);

        // The popup background is built from a null bitmap, so the popup draws nothing behind its
        // layout.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Height and width are fixed dimension values and do not depend on the screen size.
        int height = activity.getResources().getDimensionPixelOffset(R.dimen.popwindow_height);
        int width = activity.getResources().getDimensionPixelOffset(R.dimen.popwindow_width);

        setHeight(height);
        setWidth(width);

        dimBackground(activity, 0.6f);
        setOnDismissListener(this);
    }

    /**
     * Sets the whole activity window's alpha; it is called with 0.6 when the popup is built and
     * with 1.0 on dismiss.
     */
    public void dimBackground(Activity activity, float dimValue) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = dimValue; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }


    @Override
    public void onDismiss() {
        dimBackground(activity, 1.0f);
    }
}

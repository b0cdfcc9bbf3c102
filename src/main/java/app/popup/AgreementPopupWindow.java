/*
 * Shows an agreement popup with two links that open WebViewActivity for the user agreement or the
 * privacy policy, plus refuse and agree actions. Agree stores the choice under the key "agreement"
 * in PrefsStore and then calls the caller's AgreementCallback. Refuse closes the popup and
 * finishes the host activity. The popup spans the screen width minus one dimension, is not
 * dismissed by an outside tap, and keeps the host window dimmed from construction until it is
 * dismissed.
 */
package app.popup;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.PrefsStore;

import com.raldaren.jtcard.R;
import com.raldaren.jtcard.ui.WebViewActivity;

/**
 * 协议弹出框
 */
public class AgreementPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    public Activity activity;
    public TextView agreementTv;
    public TextView agreementTv1;
    public TextView refuseTv;
    public AgreementCallback callback;
    public TextView agreeTv;
    public View view;

    public AgreementPopupWindow(final Activity activity, final AgreementCallback callback) {
        super(activity);

        this.activity = activity;
        this.callback = callback;
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // 获得布局
        view = inflater.inflate(R.layout.agreement_window_layout, null);
        agreementTv = (TextView) view.findViewById(R.id.agreement_tv);
        refuseTv = (TextView) view.findViewById(R.id.refuse_tv);
        agreeTv = (TextView) view.findViewById(R.id.agree_tv);
        agreementTv1 = (TextView) view.findViewById(R.id.agreement_tv1);

        // Both links start the same screen and differ only in their extras: flag "1" with the user
        // agreement title, flag "2" with the privacy policy title.
        agreementTv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("flag", "1");
                intent.putExtra("title", "用户协议");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
        });

        agreementTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("flag", "2");
                intent.putExtra("title", "隐私政策");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
        });

        refuseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first restores the window's opacity before the activity finishes.
                dismiss();
                activity.finish();
            }
        });

        agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is written to the store before onAgree is called.
                dismiss();
                PrefsStore prefsStore = new PrefsStore(activity);
                prefsStore.putString("agreement","agree");
                callback.onAgree();
            }
        });
        setContentView(view);

        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int leftImageWidth = activity.getResources().getDimensionPixelOffset(R.dimen.width_title_leftImg);
        // For a 1080-pixel-wide screen and a 100-pixel dimension, the popup is 980 pixels wide;
        // its height follows its content.
        int width = size.x - leftImageWidth;

        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        setWidth(width);
        // The popup is neither focusable nor outside-touchable, so a tap outside it does not
        // dismiss it.
        setFocusable(false);
        setOutsideTouchable(false);
        // Dims the whole activity window to 60% opacity while the popup shows; onDismiss restores it.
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
        dimBackground(activity, 1.0f);
    }

    /**
     * Implemented by the caller to continue once the user agrees; it is not called on refuse.
     */
    public interface AgreementCallback{
        void onAgree();
    }
}

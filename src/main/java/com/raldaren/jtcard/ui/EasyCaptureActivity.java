/*
 * Sets up the zxing CaptureActivity to scan QR codes. getLayoutId makes the window draw under a
 * light status bar with no title and returns the scan layout. onCreate pads the top bar, wires the
 * back button and sets the capture helper to QR-only decoding with beep, vibration, auto zoom and
 * an automatic front light.
 */
package com.raldaren.jtcard.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.util.StatusBarUtil;

import com.raldaren.jtcard.R;
import com.king.zxing.CaptureActivity;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.camera.FrontLightMode;

/**
 * @ClassName: EasyCaptureActivity
 * @Description: 二维码扫描页面
 */
public class EasyCaptureActivity extends CaptureActivity implements View.OnClickListener {
    /**
     * The window feature and system UI flags are set here because requesting a window feature only
     * works before the content view is set.
     */
    @Override
    public int getLayoutId() {
        StatusBarUtil.setFitsSystemWindows(this,false);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return R.layout.easy_capture_activity;
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.problemlist_back_iv) onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because the view with id ll exists only once the layout is
        // inflated.
        StatusBarUtil.adjustTopView(this, findViewById(R.id.ll));
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);

        getCaptureHelper().decodeFormats(DecodeFormatManager.QR_CODE_FORMATS)
                .playBeep(true)
                .supportAutoZoom(true)
                .frontLightMode(FrontLightMode.AUTO)
                // 设置自动光源模式下，光线足够暗的阈值
                .tooDarkLux(45f)
                // 设置自动光源模式下，光线足够亮的阈值
                .brightEnoughLux(100f)
                // 设置是否开启震动
                .vibrate(true);

    }
}

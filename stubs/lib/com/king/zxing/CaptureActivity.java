// Stand-in for ZXingLite's CaptureActivity: shows the subclass's layout and scans through a CaptureHelper.
package com.king.zxing;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class CaptureActivity extends AppCompatActivity {
    private CaptureHelper captureHelper;

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        captureHelper = new CaptureHelper(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only resume is forwarded; ZXingLite's activity also forwards pause and destroy.
        captureHelper.onResume();
    }

    public CaptureHelper getCaptureHelper() {
        return captureHelper;
    }
}

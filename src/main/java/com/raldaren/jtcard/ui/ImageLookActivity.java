/*
 * Image preview screen built on the preview library's activity; it supplies its own layout through
 * setContentLayout and sets up the status bar after the base class has created the view.
 */
package com.raldaren.jtcard.ui;

import android.os.Bundle;

import app.util.StatusBarUtil;

import com.raldaren.jtcard.R;
import com.previewlibrary.GPreviewActivity;

public class ImageLookActivity extends GPreviewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.initStatusBar(this);
    }

    @Override
    public int setContentLayout() {
        return R.layout.activity_image_look;
    }
}

/*
 * Shows one notice in full. onCreate reads the SysNotice that the list screen passed as the
 * serializable extra entity. bindViews then fills the title, content and creation-date text views
 * from it, and the back arrow just finishes.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.StatusBarUtil;

import com.raldaren.jtcard.R;
import com.raldaren.jtcard.entity.SysNotice;

public class SYSNoticeDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Set once in onCreate from the intent extra and read only by bindViews.
     */
    public SysNotice notice;
    public TextView timeView;
    public TextView titleView;
    public TextView contentView;

    private void bindViews() {
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
        titleView = findViewById(R.id.title_tv);
        contentView = findViewById(R.id.content_tv);
        timeView = findViewById(R.id.datatime_tv);

        titleView.setText(notice.getTITLE());
        contentView.setText(notice.getCONTENT());
        timeView.setText(notice.getCREATER_DATE());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.problemlist_back_iv):
                finish();
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sysnotice_detail_layout);

        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtil.setTitleBarPadding(this, findViewById(R.id.yhxx_layout_top));

        // Must run before bindViews, which dereferences notice; an intent started without the
        // entity extra leaves it null.
        notice = (SysNotice) getIntent().getSerializableExtra("entity");
        bindViews();
    }
}

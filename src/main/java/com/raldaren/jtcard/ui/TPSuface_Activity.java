/*
 * Shows the tpsuface_layout screen with the app's status bar styling and has no behavior of its
 * own.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.os.Bundle;

import app.util.StatusBarUtil;

import com.raldaren.jtcard.R;

public class TPSuface_Activity extends Activity  {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.applyStatusBar(this);
		setContentView(R.layout.tpsuface_layout);
    }
}

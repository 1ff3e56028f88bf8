/*
 * Base class for activities that host fragments; it sets the window flag that keeps the screen on
 * for as long as a subclass is showing.
 */
package com.dralenex.veepai;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager.LayoutParams;

/**
 * Base for the activity that hosts fragments, the counterpart of BaseActivity: it keeps the
 * screen on.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}

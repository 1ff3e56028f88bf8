/*
 * Shows the welcome layout, then after ProConstants.WELCOME_DELAYED_TIME opens either the guide or
 * the main screen, and finishes itself. The guide is chosen when no guide version has been saved
 * yet, or when IS_RELOAD_GUIDE is on and the saved version differs from the installed version
 * code.
 */
package com.dralenex.veepai.activity;

import android.os.Bundle;
import android.os.Handler;

import com.welrenor.ipai.R;
import com.dralenex.veepai.BaseActivity;
import com.dralenex.veepai.constants.ProConstants;
import com.dralenex.veepai.constants.ProKeyConstants;
import com.dralenex.veepai.utils.AppUtils;
import com.dralenex.veepai.utils.ProIntentUtils;
import com.dralenex.veepai.utils.SharePreferencesUtils;

/** 欢迎页：延时后进入引导页(当前版本未看过引导)或主界面 **/
public class WelcomeActivity extends BaseActivity {

	private Handler vHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// The runnable is posted to the handler created with the activity, so the choice and
		// startActivity run on that handler's thread after the delay, not during onCreate.
		vHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 引导页的开始按钮保存了看过引导的版本号
				int loadVer = SharePreferencesUtils.getInt(mContext, ProKeyConstants.IS_LOAD_GUIDE, -1);
				// -1 is the default when nothing was saved, so a fresh install always sees the
				// guide. Example: saved version 3, installed version 4, IS_RELOAD_GUIDE true gives
				// the guide; with IS_RELOAD_GUIDE false the main screen opens.
				if (loadVer == -1 || (ProKeyConstants.IS_RELOAD_GUIDE && loadVer != AppUtils.getVerCode(mContext))) {
					startActivity(ProIntentUtils.INSTANCE.getIntentListenWifi(mContext, GuideActivity.class));
				} else {
					startActivity(ProIntentUtils.INSTANCE.getIntentListenWifi(mContext, MainActivity.class));
				}
				// Finishing after starting the next screen removes the welcome page from the back
				// stack, so Back never returns to it.
				finish();
			}
		}, ProConstants.WELCOME_DELAYED_TIME);
	}
}

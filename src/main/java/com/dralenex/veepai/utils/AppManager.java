/*
 * A lazily created singleton holding three groups of activities, each finished together by its own
 * method. Weak references mean registration never keeps an activity alive. Activities are never
 * removed one by one; a group only empties when it is finished.
 */
package com.dralenex.veepai.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Activity管理：三组页面，各自一起关闭
 */
public class AppManager {

	private static AppManager instance;

	/** 主页面（语言切换后关闭） */
	private final ArrayList<WeakReference<Activity>> listActivity = new ArrayList<>();
	/** 登录、注册、验证码流程 */
	private final ArrayList<WeakReference<Activity>> listActivityOne = new ArrayList<>();
	/** 账号与安全流程（解绑、改密码后重新登录） */
	private final ArrayList<WeakReference<Activity>> listActivityTwo = new ArrayList<>();

	private AppManager() {
	}

	/**
	 * Synchronized so concurrent first calls still create a single instance.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity a) {
		listActivity.add(new WeakReference<>(a));
	}

	public void addActivityToList(Activity a) {
		listActivityOne.add(new WeakReference<>(a));
	}

	public void addActivityToListTwo(Activity a) {
		listActivityTwo.add(new WeakReference<>(a));
	}

	public void finishAllActivity() {
		finishAll(listActivity);
	}

	public void finishAllListActivity() {
		finishAll(listActivityOne);
	}

	public void finishAllListTwoActivity() {
		finishAll(listActivityTwo);
	}

	/**
	 * 关闭一组中还未关闭的页面，然后清空该组
	 */
	private void finishAll(ArrayList<WeakReference<Activity>> list) {
		for (WeakReference<Activity> ref : list) {
			Activity a = ref.get();
			// Skips activities that have been collected or are already finishing, so finish is not
			// called twice.
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
		// Clearing lets the same group be filled again for the next flow.
		list.clear();
	}
}

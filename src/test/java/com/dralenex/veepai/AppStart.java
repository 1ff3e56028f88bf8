/*
 * A walkthrough rather than a check. It launches whatever the launcher intent resolves to, moves
 * past the welcome delay, builds each next screen from the intent the previous one started and
 * prints the visible texts of each. The guide branch runs only when the second screen has the
 * start button.
 */
package com.dralenex.veepai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralenex.veepai.constants.ProConstants;
import com.welrenor.ipai.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): Robolectric plays the phone. It starts the backend replacement, launches the
 * manifest's launcher activity, follows it to the screens it opens and prints what each shows.
 * Run with {@code mvn -q test -Dtest=AppStart}; it is not one of the tests.
 */
@RunWith(AppTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestEnv.backend();
		System.out.println("[start] backend replacement on 127.0.0.1, proxy port " + System.getProperty("http.proxyPort"));
		Context context = RuntimeEnvironment.getApplication();
		// Resolves the manifest's launcher activity, so the walk starts where a real launch would.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity screen = show(launch);
		// the welcome screen opens the next one after its delay
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ProConstants.WELCOME_DELAYED_TIME));
		screen = show(shadowOf(screen).getNextStartedActivity());
		View startBtn = screen.findViewById(R.id.ag_start_btn);
		if (startBtn != null) {
			// first run: the guide; its start button (last page) opens the main screen
			((android.support.v4.view.ViewPager) screen.findViewById(R.id.ag_viewpager)).setCurrentItem(2);
			startBtn.performClick();
			show(shadowOf(screen).getNextStartedActivity());
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Activity show(Intent intent) throws Exception {
		// Loads the class named by the intent's component, runs it through setup, then idles the
		// main looper so the work it posted has run before the texts are printed.
		Class cls = Class.forName(intent.getComponent().getClassName());
		Activity activity = (Activity) Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("[start] " + cls.getSimpleName() + " shows:");
		print(activity.getWindow().getDecorView());
		return activity;
	}

	private static void print(View view) {
		// An invisible view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons are TextView subclasses, so their labels print here as well; empty texts are
		// left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("[start]   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

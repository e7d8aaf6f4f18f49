package com.zenvobex.autopartscity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jlapi.JlapiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start command, with Robolectric as its host: starts the web-service stand-in, then the
 * manifest's launcher activity, lets time run (the splash's three seconds) and prints the text of
 * each screen the app reaches. -Dtaps=">,进入,..." relays the user's input, in order, when a screen
 * waits for it: a swipe to the next page of the screen's pager (">") or a tap on the view showing a text.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		JlapiServer.start(Uri.parse(app.getString(R.string.service_uri)).getPort());
		List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("taps", "").split(",")));
		taps.remove("");
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			run(1000);
			System.out.println("== " + screen.getSimpleName() + " ==");
			print(activity.getWindow().getDecorView());
			run(3000);
			intent = shadowOf(app).getNextStartedActivity();
			while (intent == null && !taps.isEmpty()) {
				String tap = taps.remove(0);
				View view = find(activity.getWindow().getDecorView(), tap);
				if (view instanceof ViewPager) {
					((ViewPager) view).setCurrentItem(((ViewPager) view).getCurrentItem() + 1);
				} else if (view != null) {
					view.performClick();
				}
				run(1000);
				intent = shadowOf(app).getNextStartedActivity();
			}
		}
	}

	/** Lets the app's background work and ms of its main-thread time run. */
	static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 100) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	static View find(View view, String text) {
		if (view.isShown() && (view instanceof ViewPager ? text.equals(">")
				: view instanceof TextView && ((TextView) view).getText().toString().equals(text))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

package com.zenvobex.autopartscity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvobex.autopartscity.fragment.Fragment3;
import com.zenvobex.autopartscity.tab.Guide;
import com.zenvobex.autopartscity.tab.MainTab;
import com.zenvobex.autopartscity.util.Appstart;
import com.zenvobex.autopartscity.util.Login;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends ServiceTest {

	@Test
	public void splashShowsTheStartPageAndOpensTheGuideOnFirstLaunch() throws Exception {
		Appstart splash = Robolectric.buildActivity(Appstart.class).setup().get();
		TextView tvtime = (TextView) splash.findViewById(R.id.tvtime);
		final ImageView page = (ImageView) splash.findViewById(R.id.index);
		// The count drops by one per second of looper time.
		assertEquals("跳过  3", tvtime.getText().toString());
		idleFor(1);
		assertEquals("跳过  2", tvtime.getText().toString());
		// Picasso hands its decoded picture on after a short delay of the app's clock.
		await(() -> {
			// await only runs tasks already due, so each pass moves the clock 50 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return page.getDrawable() != null;
		});
		// This completes the three seconds, after which a first launch goes to Guide.
		idleFor(2);
		assertEquals(Guide.class.getName(), next(splash).getComponent().getClassName());
	}

	@Test
	public void guideOpensLoginFromItsLastPage() throws Exception {
		Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		View enter = guide.findViewById(R.id.btn_enter);
		assertEquals(View.GONE, enter.getVisibility());
		// Index 2 is the last page; the button stays hidden until it is shown.
		pager.setCurrentItem(2);
		idleFor(1);
		assertTrue(guide.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof Fragment3 && f.isResumed()));
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		assertEquals(Login.class.getName(), next(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void splashAfterTheFirstLaunchOpensLoginOrMainTab() throws Exception {
		// Setting up Login first ends the first-launch state, so the splash opens Login here, not
		// Guide as in the first test.
		Robolectric.buildActivity(Login.class).setup();
		Appstart splash = Robolectric.buildActivity(Appstart.class).setup().get();
		idleFor(3);
		assertEquals(Login.class.getName(), next(splash).getComponent().getClassName());
		// A stored userinfo turns the splash to MainTab instead.
		signIn("13800000001", "123456");
		splash = Robolectric.buildActivity(Appstart.class).setup().get();
		idleFor(3);
		assertEquals(MainTab.class.getName(), next(splash).getComponent().getClassName());
	}

	@Test
	public void skipOpensTheNextScreenAtOnceAndOnlyOnce() throws Exception {
		signIn("13800000001", "123456");
		Appstart splash = Robolectric.buildActivity(Appstart.class).setup().get();
		splash.findViewById(R.id.tvtime).performClick();
		assertEquals(MainTab.class.getName(), next(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// next consumed the skip's intent, so null here means the countdown started nothing more.
		idleFor(3);
		assertNull(next(splash));
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Advances the main looper's clock, running the tasks that fall due; no background thread gets
	 * real time meanwhile.
	 */
	private static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}

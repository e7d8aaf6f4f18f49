/*
 * Robolectric tests of the home screen, run against the test server and helpers that ServiceTest
 * provides. The home helper signs in, stores the city 济南 and a changed user record, then builds
 * the given home class. It waits for the sellers, banner, notices and silent re-login, and clicks
 * through every entry to check which screen each one starts. It returns the controller still
 * resumed, so each test can go on using the screen and must then pause, stop and destroy it in
 * that order. The city test instead opens the address picker, chooses a city and checks that the
 * home reloads for it.
 */
package com.zenvobex.autopartscity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.youth.banner.Banner;
import com.zenvobex.autopartscity.tab.InfoActivity;
import com.zenvobex.autopartscity.tab.Tab1;
import com.zenvobex.autopartscity.tab1.AutoNavigationList;
import com.zenvobex.autopartscity.tab1.BusZhuangShiActivity;
import com.zenvobex.autopartscity.tab1.BusinessesByType;
import com.zenvobex.autopartscity.tab1.HomeAddressActivity;
import com.zenvobex.autopartscity.tab1.PointsMall;
import com.zenvobex.autopartscity.tab1.SellerDetail1;
import com.zenvobex.autopartscity.tab1.SellerQuery;
import com.zenvobex.autopartscity.tab1.SinglePieceVulnerableList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;

import util.DemoApplication;
import util.Tab11;

/** The home screen's ticker thread sleeps in SystemClock.sleep, which really sleeps here, as on a phone. */
@Config(shadows = HomeTest.SleepingClock.class)
public class HomeTest extends ServiceTest {

	/**
	 * Runs the whole home helper on Tab1; the checks live in the helper, and the test only ends
	 * the lifecycle it leaves open.
	 */
	@Test
	public void homeShowsTheCitysBannersNoticesAndTopSellers() throws Exception {
		home(Tab1.class).pause().stop().destroy();
	}

	@Test
	public void twinHomeShowsTheSame() throws Exception {
		// Tab11 must pass the same helper checks, and is then also asked about leaving.
		ActivityController<? extends Activity> screen = home(Tab11.class);
		// Back asks whether to leave, and the home takes the key.
		assertTrue(screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// A true result from dispatchKeyEvent is not enough, so the text of the newest dialog
		// confirms that the exit question was shown.
		assertEquals("确定要退出吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		screen.pause().stop().destroy();
	}

	/**
	 * Starts with no stored city set in this test, so the banner shows its three entries before a
	 * city is picked.
	 */
	@Test
	public void aChosenCityIsSavedAndTheHomeReloadsForIt() throws Exception {
		signIn("13800000001", "123456");
		ActivityController<Tab1> screen = Robolectric.buildActivity(Tab1.class).setup();
		Tab1 home = screen.get();
		final Banner all = (Banner) home.findViewById(R.id.banner);
		await(() -> all.getChildCount() == 3);
		home.findViewById(R.id.tv_address).performClick();
		// The home is paused while the picker is in front, so that resuming it later is what makes
		// it reload.
		screen.pause();
		// The picker is built from the intent the address click started, so it gets whatever
		// extras the home put there.
		HomeAddressActivity choice = Robolectric.buildActivity(HomeAddressActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		final ListView provinces = (ListView) choice.findViewById(R.id.lv_province);
		final ListView cities = (ListView) choice.findViewById(R.id.lv_city);
		// Both lists must have loaded (two provinces, two cities) before any row is clicked, or
		// getChildAt would return null.
		await(() -> provinces.getChildCount() == 2 && cities.getChildCount() == 2);
		// Picking the second province narrows the city list to that province's single city, which
		// is then picked.
		provinces.performItemClick(provinces.getChildAt(1), 1, 1);
		await(() -> cities.getChildCount() == 1);
		cities.performItemClick(cities.getChildAt(0), 0, 0);
		// Picking a city finishes the picker at once, with no confirm step.
		assertTrue(choice.isFinishing());
		// The address label and banner change only after resume, which proves that the reload
		// happens when the home comes back to the front.
		screen.resume();
		assertEquals("石家庄", text(home, R.id.tv_address));
		final Banner local = (Banner) home.findViewById(R.id.banner);
		await(() -> local.getChildCount() == 1);
		screen.pause().stop().destroy();
	}

	private static ActivityController<? extends Activity> home(Class<? extends Activity> type) throws Exception {
		signIn("13800000001", "123456");
		// The home's silent re-login brings the stored user up to date.
		server.store.db.get("users").get(0).put("record", "70");
		// commit writes the preference synchronously, so the city is already stored when setup
		// creates the activity.
		DemoApplication.getContext().getSharedPreferences("City", 0).edit().putString("city", "济南").commit();
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
		final Activity home = screen.get();
		assertEquals("济南", text(home, R.id.tv_address));
		final ListView sellers = (ListView) home.findViewById(R.id.main_list);
		final Banner banner = (Banner) home.findViewById(R.id.banner);
		final TextSwitcher notice = (TextSwitcher) home.findViewById(R.id.tv_vertical_title);
		// The three conditions are polled together because the seller list, banner and re-login
		// each finish on their own in the background.
		await(() -> sellers.getAdapter().getCount() == 1 && banner.getChildCount() == 2 && DemoApplication.getUserInfo().record.equals("70"));
		await(() -> ((TextView) notice.getCurrentView()).getText().toString().equals("济南车友周末聚会"));
		// The banner starts its screen after the click rather than inside it, so the intent is
		// first peeked until it appears and only then taken off the queue.
		banner.performClick();
		await(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(SellerDetail1.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("uid"));
		// The extra "value" carries the seller record as text; only the presence of the seller's
		// name is checked.
		assertTrue(detail.getStringExtra("value").contains("鑫达汽配"));
		// A null view is enough because the click handler only needs the position to find seller
		// 1.
		sellers.performItemClick(null, 0, 0);
		assertEquals("1", shadowOf(home).getNextStartedActivity().getStringExtra("uid"));
		home.findViewById(R.id.ll_info).performClick();
		assertEquals(InfoActivity.class.getName(), next(home));
		GridView grid = (GridView) home.findViewById(R.id.main_grid);
		Class<?>[] items = { AutoNavigationList.class, SinglePieceVulnerableList.class, BusinessesByType.class, BusZhuangShiActivity.class };
		// Each click's intent is taken off the queue before the next click, so next(home) always
		// returns the screen for the tile just clicked.
		for (int i = 0; i < 4; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(items[i].getName(), next(home));
		}
		home.findViewById(R.id.ll).performClick();
		assertEquals(PointsMall.class.getName(), next(home));
		home.findViewById(R.id.ivsearch).performClick();
		assertEquals(SellerQuery.class.getName(), next(home));
		home.findViewById(R.id.ll1).performClick();
		// The hotline row starts a dial intent; only its tel: data is checked, not the action.
		assertEquals("tel:4000000000", shadowOf(home).getNextStartedActivity().getDataString());
		// The ticker moves on to the next notice.
		await(() -> ((TextView) notice.getCurrentView()).getText().toString().equals("汽配城平台上线啦"));
		return screen;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the oldest intent that has not been read yet, so calls must
	 * match clicks one for one.
	 */
	private static String next(Activity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Implements(SystemClock.class)
	public static class SleepingClock extends ShadowPausedSystemClock {
		/**
		 * Replaces SystemClock.sleep for every test in this class through the Config annotation.
		 */
		@Implementation
		protected static void sleep(long ms) {
			try {
				// An interrupt only ends the sleep early; the thread then carries on as if the
				// full time had passed.
				Thread.sleep(ms);
			} catch (InterruptedException e) {
			}
		}
	}
}

/*
 * Checks the notice list, the featured-seller list, the recommended-seller pager and the used-car
 * store list, each filled from the seeded server once await has run the main looper. Rows are
 * built with getView and read by view id. Taps are checked through the Intent the shadow records,
 * which carries the seller id as "uid" and the seller's JSON as "value".
 */
package com.zenvobex.autopartscity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvobex.autopartscity.tab.InfoActivity;
import com.zenvobex.autopartscity.tab.StoreInfoActivity;
import com.zenvobex.autopartscity.tab.Tab2;
import com.zenvobex.autopartscity.tab.Tab6;
import com.zenvobex.autopartscity.tab1.SellerDetail1;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RecommendTest extends ServiceTest {

	@Before
	public void signInFirstUser() throws Exception {
		signIn("13800000001", "123456");
	}

	@Test
	public void noticesAreListedNewestFirst() throws Exception {
		Activity info = Robolectric.buildActivity(InfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)).setup().get();
		AdapterView<?> list = info.findViewById(R.id.main_list);
		await(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		// Row 0 is the newer notice, and the platform-launch notice follows at row 1.
		assertEquals("济南车友周末聚会", text(row, R.id.tvname));
		assertEquals("本周六上午在汽配城广场集合。", text(row, R.id.tvcontent));
		// The time is shown as stored text, seconds included.
		assertEquals("2024-04-10 09:00:00", text(row, R.id.tvtime));
		assertEquals("汽配城平台上线啦", text(list.getAdapter().getView(1, null, list), R.id.tvname));
	}

	@Test
	public void featuredSellerOpensItsDetailWithItsId() throws Exception {
		Tab2 tab = Robolectric.buildActivity(Tab2.class).setup().get();
		AdapterView<?> list = tab.findViewById(R.id.main_list);
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals("李四汽修厂", text(list.getAdapter().getView(1, null, list), R.id.tv1));
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(tab).getNextStartedActivity();
		assertEquals(SellerDetail1.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("uid"));
		// value holds the whole seller JSON, so only a containment check is made on it.
		assertTrue(detail.getStringExtra("value").contains("李四汽修厂"));
	}

	@Test
	public void recommendedPagerCountsPagesAndOpensTheSeller() throws Exception {
		Tab6 tab = Robolectric.buildActivity(Tab6.class).setup().get();
		ViewPager pager = tab.findViewById(R.id.whatsnew_viewpager);
		TextView num = tab.findViewById(R.id.num);
		await(() -> pager.getAdapter().getCount() == 3);
		// The label is the current page counted from 1, over the page count.
		assertEquals("1/3", num.getText().toString());
		pager.getChildAt(0).performClick();
		// The start may come only after background work, so the queue is peeked until it holds an
		// Intent; peeking leaves it there for getNextStartedActivity below.
		await(() -> shadowOf(tab).peekNextStartedActivity() != null);
		Intent detail = shadowOf(tab).getNextStartedActivity();
		assertEquals(SellerDetail1.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("uid"));
		assertTrue(detail.getStringExtra("value").contains("鑫达汽配"));
		// Item 2 is the third page, so the label becomes 3/3.
		pager.setCurrentItem(2);
		assertEquals("3/3", num.getText().toString());
		// A saved city keeps its own sellers alone.
		tab.getSharedPreferences("City", 0).edit().putString("city", "青岛").commit();
		// A fresh Tab6 reads the city during setup, and for 青岛 only one page is made.
		ViewPager qingdao = Robolectric.buildActivity(Tab6.class).setup().get().findViewById(R.id.whatsnew_viewpager);
		await(() -> qingdao.getAdapter().getCount() == 1);
	}

	@Test
	public void usedCarSellersAnswerFillsTheStoreList() throws Exception {
		StoreInfoActivity store = Robolectric.buildActivity(StoreInfoActivity.class).setup().get();
		AdapterView<?> list = store.findViewById(R.id.listView);
		// The adapter is set only once the reply is in, so its existence is awaited, after which
		// the count is final.
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("顺风拆车件", text(row, R.id.tv1));
		ImageView picture = row.findViewById(R.id.iv);
		// Pictures load in the background, so the row's ImageView is polled until it has a
		// drawable.
		await(() -> picture.getDrawable() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("李四汽修厂"));
	}

	private static String text(View row, int id) {
		// A missing id or a view that is not a TextView throws here.
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}

/*
 * Walks the parts-browsing screens under Robolectric against the server that ServiceTest seeds,
 * with the first seed user signed in before each test. Each test starts a screen from an explicit
 * Intent and uses await to run the main looper until the adapter holds the server's rows. It then
 * compares the row texts with the seed, taps a row and starts the Intent the shadow recorded, so a
 * chain of screens is followed as a user would. sellerTitles also asserts that the screen it reads
 * is BusinessesByType.
 */
package com.zenvobex.autopartscity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenvobex.autopartscity.tab1.AutoByTypeList;
import com.zenvobex.autopartscity.tab1.AutoNavigationList;
import com.zenvobex.autopartscity.tab1.AutoRepairWarrantyList;
import com.zenvobex.autopartscity.tab1.BusZhuangShiActivity;
import com.zenvobex.autopartscity.tab1.BusinessesByType;
import com.zenvobex.autopartscity.tab1.SellerDetail1;
import com.zenvobex.autopartscity.tab1.SinglePieceVulnerableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PartsTest extends ServiceTest {

	@Before
	public void signInFirstUser() throws Exception {
		// Stores this user's login reply as "userinfo", so every screen that reads the signed-in
		// user sees 13800000001.
		signIn("13800000001", "123456");
	}

	@Test
	public void navigationListsTypesThenSubTypesThenTheirSellers() throws Exception {
		// The class is set on the Intent because start looks the activity up by the component's
		// class name.
		Activity nav = start(new Intent().setClass(RuntimeEnvironment.getApplication(), AutoNavigationList.class));
		AdapterView<?> types = nav.findViewById(R.id.main_list);
		// getAdapter() is called with no null check, so the screen must set its adapter during
		// setup; the count reaches 2 only after the reply is handled on the main looper.
		await(() -> types.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("国产车配件", "进口车配件"), texts(types, R.id.tvcustomername));
		// A null view is enough here: the item listener gets position 0 and id 0, the first type.
		types.performItemClick(null, 0, 0);
		// getNextStartedActivity takes the recorded Intent off the shadow's queue, and starting
		// from it carries its extras into the next screen.
		Activity sub = start(shadowOf(nav).getNextStartedActivity());
		assertEquals(AutoByTypeList.class, sub.getClass());
		assertEquals("国产车配件", ((TextView) sub.findViewById(R.id.tvtitle)).getText().toString());
		AdapterView<?> grid = sub.findViewById(R.id.main_grid);
		await(() -> grid.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("大众配件", "长城配件"), texts(grid, R.id.textView_ItemText));
		// Position 1 is the second sub-type, 长城配件, whose only seller is 李四汽修厂.
		grid.performItemClick(null, 1, 1);
		Activity sellers = start(shadowOf(sub).getNextStartedActivity());
		assertEquals(Arrays.asList("李四汽修厂"), sellerTitles(sellers));
		((AdapterView<?>) sellers.findViewById(R.id.main_list)).performItemClick(null, 0, 0);
		Intent detail = shadowOf(sellers).getNextStartedActivity();
		assertEquals(SellerDetail1.class.getName(), detail.getComponent().getClassName());
		// The seller id travels as a String extra; getStringExtra gives null if it was put under
		// another type.
		assertEquals("2", detail.getStringExtra("uid"));

		// util.AutoNavigationList is written in full because the tab1 class of the same simple
		// name is imported; a tap on it must send the same extras to AutoByTypeList.
		Activity twin = start(new Intent().setClass(RuntimeEnvironment.getApplication(), util.AutoNavigationList.class));
		AdapterView<?> twinTypes = twin.findViewById(R.id.main_list);
		await(() -> twinTypes.getAdapter().getCount() == 2);
		twinTypes.performItemClick(null, 1, 1);
		Intent next = shadowOf(twin).getNextStartedActivity();
		assertEquals(AutoByTypeList.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
		assertEquals("进口车配件", next.getStringExtra("typename"));
	}

	@Test
	public void wearPartOpensTheSellersOfThatPart() throws Exception {
		Activity parts = start(new Intent().setClass(RuntimeEnvironment.getApplication(), SinglePieceVulnerableList.class));
		AdapterView<?> grid = parts.findViewById(R.id.main_grid);
		await(() -> grid.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("刹车片", "机油滤芯", "雨刮器", "火花塞"), texts(grid, R.id.textView_ItemText));
		grid.performItemClick(null, 2, 2);
		assertEquals(Arrays.asList("李四汽修厂"), sellerTitles(start(shadowOf(parts).getNextStartedActivity())));
	}

	@Test
	public void repairServiceOpensTheSellersOfThatService() throws Exception {
		Activity repair = start(new Intent().setClass(RuntimeEnvironment.getApplication(), AutoRepairWarrantyList.class));
		AdapterView<?> grid = repair.findViewById(R.id.main_grid);
		await(() -> grid.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("汽车维修", "汽车保养", "钣金喷漆"), texts(grid, R.id.textView_ItemText));
		grid.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("鑫达汽配"), sellerTitles(start(shadowOf(repair).getNextStartedActivity())));
	}

	@Test
	public void decorationCategoryOpensItsSellers() throws Exception {
		// The screen receives flag as an int extra, here 1.
		Activity deco = start(new Intent().setClass(RuntimeEnvironment.getApplication(), BusZhuangShiActivity.class).putExtra("flag", 1));
		AdapterView<?> list = deco.findViewById(R.id.lv_bus_zhuangshi);
		// This adapter is only set once the reply has arrived, so the wait is for it to exist
		// rather than for a count.
		await(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("汽车贴膜", "座椅座套", "车载导航"), texts(list, R.id.tvcustomername));
		list.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("李四汽修厂", "美途汽车装饰"), sellerTitles(start(shadowOf(deco).getNextStartedActivity())));
	}

	@Test
	public void dismantledPartsFollowTheChosenCity() throws Exception {
		// The same Intent is started again below, so each of those screens gets flag 0 and differs
		// only by the saved city.
		Intent ccj = new Intent().setClass(RuntimeEnvironment.getApplication(), BusinessesByType.class).putExtra("flag", 0);
		Activity all = start(ccj);
		// No city is saved yet, so both sellers of the type come back.
		assertEquals(Arrays.asList("李四汽修厂", "顺风拆车件"), sellerTitles(all));
		// Coming back from a seller with result 100 reloads the same list.
		((AdapterView<?>) all.findViewById(R.id.main_list)).performItemClick(null, 0, 0);
		// Feeds result code 100 back for the seller screen that was started for a result, as if it
		// had finished; sellerTitles then waits for the reloaded rows.
		shadowOf(all).receiveResult(shadowOf(all).getNextStartedActivityForResult().intent, 100, null);
		assertEquals(Arrays.asList("李四汽修厂", "顺风拆车件"), sellerTitles(all));
		// commit writes at once, so the screen started next reads 济南 during setup and lists only
		// the seller there.
		RuntimeEnvironment.getApplication().getSharedPreferences("City", Context.MODE_PRIVATE).edit().putString("city", "济南").commit();
		assertEquals(Arrays.asList("顺风拆车件"), sellerTitles(start(ccj)));

		// With the server stopped, the request fails and await polls until the failure toast is
		// the latest one.
		server.stop();
		start(ccj);
		await(() -> "暂无数据，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Activity start(Intent intent) throws Exception {
		// setup() takes the activity through create, start and resume until it is visible;
		// asSubclass throws if the named class is not an Activity.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** The seller titles a BusinessesByType screen lists once its request has been answered. */
	private static List<String> sellerTitles(Activity sellers) throws Exception {
		assertEquals(BusinessesByType.class, sellers.getClass());
		AdapterView<?> list = sellers.findViewById(R.id.main_list);
		// Waits for any row at all, so a screen whose reply has no sellers fails the test at the
		// 10 s limit of await.
		await(() -> !list.getAdapter().isEmpty());
		return texts(list, R.id.tv1);
	}

	private static List<String> texts(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no recycled view inflates a fresh row for each position, so the texts
			// come from the adapter's data even for rows the list never laid out; a missing id or
			// a view that is not a TextView throws.
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}
}

/*
 * Checks the points mall, its goods and the points draw against the seeded server. A balance is
 * checked in up to three places: the screen's tvpoint, the user held by DemoApplication and the
 * users table in server.store. A change must therefore reach all of them, and a refused draw must
 * leave the screen and the cached user unchanged. drawResult taps the draw button and returns the
 * message of the dialog it brings up.
 */
package com.zenvobex.autopartscity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenvobex.autopartscity.tab1.GoodsDetail;
import com.zenvobex.autopartscity.tab1.GoodsList;
import com.zenvobex.autopartscity.tab1.IntegralDraw;
import com.zenvobex.autopartscity.tab1.PointsMall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import util.DemoApplication;

public class PointsTest extends ServiceTest {

	@Test
	public void mallShowsBalanceOpensGoodsAndTheDraw() throws Exception {
		signIn("13800000001", "123456");
		PointsMall mall = Robolectric.buildActivity(PointsMall.class).setup().get();
		// Read straight after setup, with no await, as the first seed user's 50 points.
		assertEquals("50", text(mall, R.id.tvpoint));
		AdapterView<?> grid = mall.findViewById(R.id.main_grid);
		await(() -> grid.getAdapter().getCount() == 2);
		// Position 1 is the second goods item, 汽车香水.
		grid.performItemClick(null, 1, 1);
		Intent goods = shadowOf(mall).getNextStartedActivity();
		assertEquals(GoodsDetail.class.getName(), goods.getComponent().getClassName());
		assertEquals("汽车香水", text(start(goods), R.id.tv1));

		mall.findViewById(R.id.llcj).performClick();
		assertEquals(IntegralDraw.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signInAddsTwoPointsOncePerDay() throws Exception {
		signIn("13800000001", "123456");
		PointsMall mall = Robolectric.buildActivity(PointsMall.class).setup().get();
		mall.findViewById(R.id.llsign).performClick();
		await(() -> "今日签到成功，获得2积分!".equals(ShadowToast.getTextOfLatestToast()));
		// 50 plus the 2 sign-in points gives 52.
		assertEquals("52", text(mall, R.id.tvpoint));
		assertEquals("52", DemoApplication.getUserInfo().record);
		assertEquals("52", server.store.db.get("users").get(0).get("record"));

		// Clears the recorded toasts so the await below can only match the second tap's toast.
		ShadowToast.reset();
		mall.findViewById(R.id.llsign).performClick();
		// A second sign-in on the same day is refused, and neither the screen nor the server
		// record moves from 52.
		await(() -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("52", text(mall, R.id.tvpoint));
		assertEquals("52", server.store.db.get("users").get(0).get("record"));
	}

	@Test
	public void goodsGridOpensADetailWithPointsTextAndCall() throws Exception {
		// Listing goods needs no sign-in.
		GoodsList list = Robolectric.buildActivity(GoodsList.class).setup().get();
		AdapterView<?> grid = list.findViewById(R.id.main_grid);
		await(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0);
		Activity detail = start(shadowOf(list).getNextStartedActivity());
		assertEquals("车载手机支架", text(detail, R.id.tv1));
		assertEquals("兑换需30积分", text(detail, R.id.tvpoint));
		assertEquals("稳固防滑，适配多数车型。", text(detail, R.id.tvcontent).trim());
		detail.findViewById(R.id.ivcall).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
	}

	@Test
	public void drawCostsTwentyPointsOnlyWhenTheServerTakesThem() throws Exception {
		signIn("13800000001", "123456");
		IntegralDraw draw = Robolectric.buildActivity(IntegralDraw.class).setup().get();
		AdapterView<?> prizes = draw.findViewById(R.id.main_list);
		await(() -> prizes.getAdapter().getCount() == 3);
		assertEquals("洗车券", ((TextView) prizes.getAdapter().getView(0, null, prizes).findViewById(R.id.tv1)).getText().toString());
		// Either message passes, since the test does not fix which prize, if any, is drawn.
		assertTrue(drawResult(draw).matches("恭喜您抽中了.*|很遗憾.*"));
		// 50 minus the 20-point cost gives 30, whichever prize came out.
		assertEquals("30", text(draw, R.id.tvpoint));
		assertEquals("30", DemoApplication.getUserInfo().record);
		assertEquals("30", server.store.db.get("users").get(0).get("record"));

		// Only the server's record drops to 10. The screen still shows 30, so the draw passes the
		// screen's own 20-point check and the server has to refuse it.
		server.store.db.get("users").get(0).put("record", "10");
		assertEquals("积分不足，抽奖需要20积分", drawResult(draw));
		// After the refusal nothing is deducted on the screen either.
		assertEquals("30", text(draw, R.id.tvpoint));
		assertEquals("30", DemoApplication.getUserInfo().record);
	}

	@Test
	public void drawUnderTwentyPointsIsRefusedOnTheSpot() throws Exception {
		// The second seed user holds 10 points, under the 20 a draw costs, so the screen refuses
		// at once and the toast is read without await.
		signIn("13800000002", "123456");
		IntegralDraw draw = Robolectric.buildActivity(IntegralDraw.class).setup().get();
		draw.findViewById(R.id.tvcj).performClick();
		assertEquals("您的积分不足", ShadowToast.getTextOfLatestToast());
		assertEquals("10", text(draw, R.id.tvpoint));
	}

	private static Activity start(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Taps 抽奖 and waits for the dialog that tells the result. */
	private static String drawResult(Activity draw) throws Exception {
		// Without the reset, the await could return the dialog of an earlier draw.
		ShadowAlertDialog.reset();
		draw.findViewById(R.id.tvcj).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

/*
 * Checks seller search, the seller detail and its actions, the phone list and the WeChat copy
 * screen. Most tests sign in the first seed user and build SellerDetail1 from detail(id), which
 * fetches the seller with getSellerByid. Effects are checked both on screen and in the
 * server.store.db tables collects, sellers and calls, so writes must reach the server. Stopping
 * the server in the middle of a test drives the failure paths.
 */
package com.zenvobex.autopartscity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvobex.autopartscity.tab.EaseChatActivity;
import com.zenvobex.autopartscity.tab1.Ewm;
import com.zenvobex.autopartscity.tab1.SellerDetail1;
import com.zenvobex.autopartscity.tab1.SellerQuery;
import com.zenvobex.autopartscity.util.SellerDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.DemoApplication;
import util.HttpConnection;

public class SellerTest extends ServiceTest {

	@Test
	public void searchListsTheCitysMatchesAndAsksForAKeyword() throws Exception {
		signIn("13800000001", "123456");
		// Saved before setup, so the search is limited to sellers in 济南.
		DemoApplication.getContext().getSharedPreferences("City", 0).edit().putString("city", "济南").commit();
		SellerQuery query = Robolectric.buildActivity(SellerQuery.class).setup().get();
		EditText keyword = (EditText) query.findViewById(R.id.text);
		final ListView list = (ListView) query.findViewById(R.id.main_list);
		// A keyword made only of blanks counts as empty, and the toast is read without any await.
		keyword.setText("  ");
		query.findViewById(R.id.tvqx).performClick();
		assertEquals("请输入查询信息", ShadowToast.getTextOfLatestToast());
		keyword.setText("汽配");
		query.findViewById(R.id.tvqx).performClick();
		// One seller in 济南 matches 汽配.
		await(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		// The detail is started for a result, so it is taken from the for-result queue.
		Intent detail = shadowOf(query).getNextStartedActivityForResult().intent;
		assertEquals("1", detail.getStringExtra("uid"));
		assertTrue(detail.getStringExtra("value").contains("鑫达汽配"));
		// 保养 matches only a seller in 青岛; the earlier matches go.
		keyword.setText("保养");
		query.findViewById(R.id.tvqx).performClick();
		// The wait is on the progress dialog closing, which marks the reply as handled.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, list.getAdapter().getCount());
		// With the server stopped, the same search ends in the timeout toast.
		server.stop();
		query.findViewById(R.id.tvqx).performClick();
		await(() -> "访问超时！请重试！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedSearchTellsTheListItsRowsWent() throws Exception {
		signIn("13800000001", "123456");
		DemoApplication.getContext().getSharedPreferences("City", 0).edit().putString("city", "济南").commit();
		SellerQuery query = Robolectric.buildActivity(SellerQuery.class).setup().get();
		((EditText) query.findViewById(R.id.text)).setText("汽配");
		final ListView list = (ListView) query.findViewById(R.id.main_list);
		query.findViewById(R.id.tvqx).performClick();
		await(() -> list.getAdapter().getCount() == 1);
		// A one-element array lets the anonymous observer store its result from inside the
		// callback.
		final boolean[] emptied = new boolean[1];
		// Registered after the first fill, so only the failed search's notification is seen;
		// onChanged records whether the adapter was empty when it was notified.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				emptied[0] = list.getAdapter().isEmpty();
			}
		});
		server.stop();
		query.findViewById(R.id.tvqx).performClick();
		await(() -> "访问超时！请重试！".equals(ShadowToast.getTextOfLatestToast()));
		// Else the list keeps showing rows its adapter no longer has, and a tap on one fails.
		assertTrue(emptied[0]);
	}

	@Test
	public void sellerDetailShowsTheSellerCountsTheVisitAndCollects() throws Exception {
		signIn("13800000001", "123456");
		Intent intent = detail("1");
		final SellerDetail1 detail = Robolectric.buildActivity(SellerDetail1.class, intent).setup().get();
		assertEquals("鑫达汽配", text(detail, R.id.tvname));
		assertEquals("专营大众、丰田原厂配件，正品保证。", text(detail, R.id.tvnote).trim());
		// Shown right after setup, with no await.
		assertEquals("(拨打次数：12次)", text(detail, R.id.tvcalltimes));
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.vp)).getAdapter().getCount());
		// The visit is counted through a request, so the read count is awaited until it shows 31.
		await(() -> text(detail, R.id.readCount).equals("31"));
		// Held before the taps; the later checks rely on the server changing this same list.
		List<Map<String, String>> collects = server.store.db.get("collects");
		detail.findViewById(R.id.llright).performClick();
		await(() -> text(detail, R.id.tvsc).equals("已收藏"));
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		// Index 1, because the seed already holds one collect at index 0, as the size check below
		// confirms.
		assertEquals("1", collects.get(1).get("sid"));
		// The label is kept for the seller, though the list it came from still says 收藏.
		assertEquals("已收藏", text(Robolectric.buildActivity(SellerDetail1.class, intent).setup().get(), R.id.tvsc));
		detail.findViewById(R.id.llright).performClick();
		await(() -> text(detail, R.id.tvsc).equals("收藏"));
		assertEquals("取消收藏!", ShadowToast.getTextOfLatestToast());
		// Uncollecting removes the new row and leaves the seed's single entry.
		assertEquals(1, collects.size());
		// Removing the first seller row makes the server refuse the next collect, and the label
		// must stay 收藏.
		server.store.db.get("sellers").remove(0);
		detail.findViewById(R.id.llright).performClick();
		await(() -> "商家不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("收藏", text(detail, R.id.tvsc));
	}

	@Test
	public void sellerDetailCallsShowsPhonesSharesAndChats() throws Exception {
		signIn("13800000001", "123456");
		Intent intent = detail("1");
		SellerDetail1 detail = Robolectric.buildActivity(SellerDetail1.class, intent).setup().get();
		detail.findViewById(R.id.ll_phone).performClick();
		assertEquals(Intent.ACTION_CALL + " tel:0531-80000001", call(detail));
		final Map<String, String> seller = server.store.db.get("sellers").get(0);
		// The server's call count goes from 12 to 13; the update runs in the background, so it is
		// awaited.
		await(() -> seller.get("calltimes").equals("13"));
		detail.findViewById(R.id.ll_tel).performClick();
		Intent phones = shadowOf(detail).getNextStartedActivity();
		assertEquals(SellerDialog.class.getName(), phones.getComponent().getClassName());
		// The phone list gets the same seller JSON the detail was opened with.
		assertEquals(intent.getStringExtra("value"), phones.getStringExtra("value"));
		detail.findViewById(R.id.ivjl).performClick();
		assertEquals(Ewm.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.llshare).performClick();
		// Sharing starts a chooser whose EXTRA_INTENT holds the send Intent with the text.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/download/app.html"));
		detail.findViewById(R.id.lldialog).performClick();
		assertEquals("对方未绑定用户，无法聊天", ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity gives null when nothing was started, so no chat screen opened.
		assertNull(shadowOf(detail).getNextStartedActivity());
		// Seller 2 is bound to a user, so the chat opens with that seller's id and name.
		SellerDetail1 bound = Robolectric.buildActivity(SellerDetail1.class, detail("2")).setup().get();
		bound.findViewById(R.id.lldialog).performClick();
		Intent chat = shadowOf(bound).getNextStartedActivity();
		assertEquals(EaseChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("userId"));
		assertEquals("李四汽修厂", chat.getStringExtra("uname"));
	}

	@Test
	public void phonesListTheSellersNumbersAndOneIsCalled() throws Exception {
		signIn("13800000001", "123456");
		// Reuses the detail's extras with the class switched to SellerDialog.
		Intent intent = detail("1").setClass(DemoApplication.getContext(), SellerDialog.class);
		SellerDialog phones = Robolectric.buildActivity(SellerDialog.class, intent).setup().get();
		ListView list = (ListView) phones.findViewById(R.id.main_list);
		// Counted with no await, so the two numbers are in the list by the end of setup.
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		// Position 1 is the second number.
		assertEquals(Intent.ACTION_CALL + " tel:13900000011", call(phones));
		final List<Map<String, String>> calls = server.store.db.get("calls");
		// The seed holds one call row, and logging this call in the background makes it two.
		await(() -> calls.size() == 2);
		assertEquals("13900000011", calls.get(1).get("phone"));
		// gid is the id of the seller whose number was called.
		assertEquals("1", calls.get(1).get("gid"));
	}

	@Test
	public void weChatIdIsCopied() throws Exception {
		Ewm ewm = Robolectric.buildActivity(Ewm.class).setup().get();
		ewm.findViewById(R.id.tvcopy).performClick();
		ClipboardManager clipboard = (ClipboardManager) ewm.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard must hold exactly the text shown in tvwx.
		assertEquals(text(ewm, R.id.tvwx), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制到系统粘贴板", ShadowToast.getTextOfLatestToast());
	}

	/** The seller as the home screen hands it to SellerDetail1: its JSON and its id. */
	private static Intent detail(String id) throws Exception {
		// In the request, uid "1" is the signed-in user's id and nid is the seller's id.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", "1");
		map.put("nid", id);
		// Content holds a JSON array as text; its first element, turned back into text, is the
		// seller JSON.
		String value = new JSONArray(new JSONObject(HttpConnection.post("getSellerByid", map)).getString("Content")).getString(0);
		// Here uid is the seller's id, not the user's, because the detail screen reads the seller
		// id under that name.
		return new Intent(DemoApplication.getContext(), SellerDetail1.class).putExtra("value", value).putExtra("uid", id);
	}

	private static String call(Activity screen) {
		// Throws if nothing was started, since the Intent is used without a check.
		Intent call = shadowOf(screen).getNextStartedActivity();
		return call.getAction() + " " + call.getDataString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}

/*
 * Robolectric tests of the 我的 screen (Tab4), its twin Tab5 and the screens they open. They cover
 * the user header and the feature grid, avatar upload through the Takephotos picker, the picker's
 * camera and album results, call records and redial, collected sellers, the paged user list with
 * masked phones, and the about and violation-query pages. Server data is read and changed through
 * server.store, and lists are read through their adapters with the row helper, so the checks do
 * not depend on which rows the list has laid out. The static png and image helpers are also used
 * by PartsPublicTest.
 */
package com.zenvobex.autopartscity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zenvobex.autopartscity.tab.InfoActivity;
import com.zenvobex.autopartscity.tab.Tab4;
import com.zenvobex.autopartscity.tab.Tab5;
import com.zenvobex.autopartscity.tab1.SellerDetail1;
import com.zenvobex.autopartscity.tab2.CollectionBusinesses;
import com.zenvobex.autopartscity.tab4.AboutUS;
import com.zenvobex.autopartscity.tab4.CallLogList;
import com.zenvobex.autopartscity.tab4.ChatList;
import com.zenvobex.autopartscity.tab4.MyBBsList;
import com.zenvobex.autopartscity.tab4.TelListActivity;
import com.zenvobex.autopartscity.tab4.UserList;
import com.zenvobex.autopartscity.util.Setting;
import com.zenvobex.autopartscity.util.Takephotos;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import util.DemoApplication;
import util.HttpConnection;
import util.LLQ;

public class MeTest extends ServiceTest {

	@Test
	public void meShowsTheUserAndOpensEachFeature() throws Exception {
		signIn("13800000001", "123456");
		// Tab4 is the 我的 tab; Tab5 its twin, whose 联系我们 had no branch.
		opens(Tab4.class, InfoActivity.class, TelListActivity.class);
		opens(Tab5.class, ChatList.class, CallLogList.class);
	}

	/**
	 * Builds the screen, checks the signed-in user's name and points, then clicks each grid tile
	 * and both header buttons. The tiles for 电话记录 and the left button differ between the two tabs,
	 * so they are passed in.
	 */
	private static void opens(Class<? extends Activity> me, Class<?> left, Class<?> calls) {
		Activity a = Robolectric.buildActivity(me).setup().get();
		assertEquals("张三汽配", ((TextView) a.findViewById(R.id.tvnickname)).getText().toString());
		assertEquals("积分：50", ((TextView) a.findViewById(R.id.tvpoint)).getText().toString());
		GridView grid = (GridView) a.findViewById(R.id.main_grid);
		String[] labels = { "我的发布", "电话记录", "我的收藏", "用户量", "联系我们", "违章查询" };
		Class<?>[] screens = { MyBBsList.class, calls, CollectionBusinesses.class, UserList.class, AboutUS.class, LLQ.class };
		for (int i = 0; i < labels.length; i++) {
			// The grid adapter's items are maps, and the tile label is kept under "itemText".
			assertEquals(labels[i], ((Map<?, ?>) grid.getAdapter().getItem(i)).get("itemText"));
			grid.performItemClick(null, i, i);
			// The label is passed as the assertion message, so a failure names the tile that
			// started the wrong screen.
			assertEquals(labels[i], screens[i].getName(), started(a));
		}
		a.findViewById(R.id.llleft).performClick();
		assertEquals(left.getName(), started(a));
		a.findViewById(R.id.llright).performClick();
		assertEquals(Setting.class.getName(), started(a));
	}

	@Test
	public void avatarPickedThroughTakephotosIsUploaded() throws Exception {
		File photo = image(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		// This is the store's live list, so later reads see the photo names the server writes
		// during the upload.
		List<Map<String, String>> users = server.store.db.get("users");
		signIn("13800000001", "123456");
		Tab4 me = Robolectric.buildActivity(Tab4.class).setup().get();
		pick(me, photo);
		await(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		String saved = users.get(0).get("photo");
		// The server stores the upload under a generated name that starts with "up"; the name is
		// included in the failure message.
		assertTrue(saved, saved.startsWith("up"));
		// The user info that DemoApplication holds is refreshed to the server's image URL for the
		// new name.
		assertTrue(DemoApplication.getUserInfo().photo.endsWith("/img/" + saved));

		// The second user signs in with Tab5, which shows no toast that is checked, so the test
		// waits on the stored name and then on the refreshed user info.
		signIn("13800000002", "123456");
		Tab5 twin = Robolectric.buildActivity(Tab5.class).setup().get();
		pick(twin, photo);
		await(() -> users.get(1).get("photo").startsWith("up"));
		await(() -> DemoApplication.getUserInfo().photo.endsWith("/img/" + users.get(1).get("photo")));
	}

	/**
	 * Delivers result code 100 with an img_path extra to the avatar click's request, the same
	 * shape the picker returns in the picked helper.
	 */
	private static void pick(Activity me, File photo) {
		me.findViewById(R.id.ivhead).performClick();
		Intent pick = shadowOf(me).getNextStartedActivityForResult().intent;
		assertEquals(Takephotos.class.getName(), pick.getComponent().getClassName());
		shadowOf(me).receiveResult(pick, 100, new Intent().putExtra("img_path", photo.getPath()));
	}

	@Test
	public void photoPickerReturnsTheShotOrThePickedPicture() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		byte[] png = png();
		Takephotos picker = Robolectric.buildActivity(Takephotos.class).setup().get();
		picker.findViewById(R.id.btn_camera).performClick();
		Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera app writes its shot into the picker's file through the given content URI.
		OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		out.write(png);
		out.close();
		// A null result intent means the picker must read the shot from its own output file, not
		// from returned data.
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		assertArrayEquals(png, picked(picker));

		File file = image(app.getFilesDir(), "album.png");
		// The album result is tried both as a content URI from the app's FileProvider authority
		// and as a plain file URI.
		Uri[] albums = { FileProvider.getUriForFile(app, "com.zenvobex.autopartscity.fileProvider", file), Uri.fromFile(file) };
		for (Uri album : albums) {
			// A fresh picker is built for each URI, since the picker finishes after returning a
			// result.
			picker = Robolectric.buildActivity(Takephotos.class).setup().get();
			picker.findViewById(R.id.btn_album).performClick();
			Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, gallery.getAction());
			shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(album));
			assertArrayEquals(png, picked(picker));
		}

		picker = Robolectric.buildActivity(Takephotos.class).setup().get();
		picker.findViewById(R.id.btn_camera).performClick();
		// A cancelled camera result must still finish the picker, but without the success code
		// 100.
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(picker.isFinishing());
		assertNotEquals(100, shadowOf(picker).getResultCode());
	}

	/**
	 * The picker's contract is to finish, set result 100 and name a readable file in img_path;
	 * this returns that file's bytes for comparison.
	 */
	private static byte[] picked(Activity picker) throws Exception {
		assertTrue(picker.isFinishing());
		assertEquals(100, shadowOf(picker).getResultCode());
		return Files.readAllBytes(new File(shadowOf(picker).getResultIntent().getStringExtra("img_path")).toPath());
	}

	@Test
	public void callRecordsListTheCallsAndRedial() throws Exception {
		signIn("13800000001", "123456");
		ListView tel = (ListView) Robolectric.buildActivity(TelListActivity.class).setup().get().findViewById(R.id.main_list);
		// The adapter is checked for null first because it may only be set once the records have
		// loaded.
		await(() -> tel.getAdapter() != null && tel.getAdapter().getCount() == 1);
		assertEquals("李四汽修厂 0532-80000002", row(tel, 0, R.id.tvname) + " " + row(tel, 0, R.id.tvcall));

		ActivityController<CallLogList> c = Robolectric.buildActivity(CallLogList.class).setup();
		CallLogList log = c.get();
		ListView list = (ListView) log.findViewById(R.id.main_list);
		await(() -> list.getAdapter().getCount() == 1);
		// Back on the screen, the list may be laid out again while the reload runs.
		c.pause().resume();
		// Moving the list by one pixel makes its bounds differ from the last layout while the
		// reload triggered by resume may still be running.
		list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("李四汽修厂 0532-80000002", row(list, 0, R.id.tvname) + " " + row(list, 0, R.id.tvcall));
		// A null view is enough; the row position picks the record to dial.
		list.performItemClick(null, 0, 0);
		Intent call = shadowOf(log).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0532-80000002", call.getDataString());
		List<Map<String, String>> calls = server.store.db.get("calls");
		// The call is logged on the server as a second row, with uid 1, the signed-in user, and
		// gid 2, the seller that was dialed.
		await(() -> calls.size() == 2);
		assertEquals("1 2", calls.get(1).get("uid") + " " + calls.get(1).get("gid"));
	}

	@Test
	public void collectedSellersAreListedAndReloadedOnReturn() throws Exception {
		signIn("13800000001", "123456");
		ActivityController<CollectionBusinesses> c = Robolectric.buildActivity(CollectionBusinesses.class).setup();
		ListView list = (ListView) c.get().findViewById(R.id.main_list);
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("李四汽修厂", row(list, 0, R.id.tv1));
		list.performItemClick(null, 0, 0);
		// The detail screen is started for a result, which later lets the test hand back code 100.
		Intent detail = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		assertEquals(SellerDetail1.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("uid"));

		// Adds seller 1 to user 1's collection directly in the server store, so only a reload can
		// show it.
		server.store.call("collectSeller", Map.of("uid", "1", "mid", "1", "op", "add"), "127.0.0.1");
		c.pause().resume();
		await(() -> list.getAdapter().getCount() == 2);

		// The detail screen's result 100 reloads, and so does the resume after it: each seller once, no dialog left.
		c.pause();
		// The result arrives while paused, as it does on a device; its reload task is then read
		// from the private field "gst" before resume replaces it.
		shadowOf(c.get()).receiveResult(detail, 100, null);
		AsyncTask<?, ?, ?> first = ReflectionHelpers.getField(c.get(), "gst");
		c.resume();
		AsyncTask<?, ?, ?> second = ReflectionHelpers.getField(c.get(), "gst");
		// Both reload tasks must finish before the count is read, so overlapping reloads that
		// added rows twice would show up as more than 2.
		await(() -> first.getStatus() == AsyncTask.Status.FINISHED && second.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(2, list.getAdapter().getCount());
		// Each loading dialog either reload opened must have been dismissed.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d.isShowing());
		}
	}

	@Test
	public void usersArePagedWithMaskedPhones() throws Exception {
		// Adds 12 users with phones 13000000000 to 13000000011, named 车友0 to 车友11, on top of those
		// already on the server.
		for (int i = 0; i < 12; i++) {
			server.store.call("regist", Map.of("phone", String.format("130000000%02d", i), "pwd", "1", "qxcname", "车友" + i), "127.0.0.1");
		}
		UserList screen = Robolectric.buildActivity(UserList.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.main_list);
		await(() -> list.getAdapter().getCount() == 10);
		// Phones keep their first three and last four digits: 13800000001 shows as 138****0001.
		assertEquals("138****0001", row(list, 0, R.id.tv_phone));
		// Row 3 is 车友0, so three users come before the new ones; that makes 15 in all, 10 on the
		// first page.
		assertEquals("车友0 130****0000", row(list, 3, R.id.tv_name) + " " + row(list, 3, R.id.tv_phone));
		// Every row is laid out inside the scroll view (MeasureListView).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(10, list.getChildCount());

		PullToRefreshScrollView pull = (PullToRefreshScrollView) screen.findViewById(R.id.putll_sv);
		((ScrollView) pull.getChildAt(0)).fullScroll(View.FOCUS_DOWN);
		drag(pull, -300);
		await(() -> list.getAdapter().getCount() == 15);
		// Row 13 is the fourth row of the second page, 车友10, with phone 13000000010.
		assertEquals("130****0010", row(list, 13, R.id.tv_phone));
		((ScrollView) pull.getChildAt(0)).fullScroll(View.FOCUS_UP);
		// At the top, a downward drag is a pull from the start, which reloads only the first page
		// of 10.
		drag(pull, 300);
		// The list is laid out again while the pull reloads.
		list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
		await(() -> list.getAdapter().getCount() == 10);

		// A pull that fails ends its refresh, so the next pull reloads.
		String uri = HttpConnection.uri;
		// Port 1 on the local host refuses connections, so the request fails; the real address is
		// restored right after the drag.
		HttpConnection.uri = "http://127.0.0.1:1/jlapi.asmx/";
		drag(pull, 300);
		HttpConnection.uri = uri;
		// The adapter is already empty after the failed pull starts, before any reload has come
		// back.
		assertEquals(0, list.getAdapter().getCount());
		await(() -> {
			if (list.getAdapter().getCount() == 10) {
				return true;
			}
			// Each poll that does not yet see 10 rows pulls again, because only a pull made after
			// the failed refresh has ended reloads.
			drag(pull, 300);
			return false;
		});
	}

	/**
	 * Sends a down event at (10, 400), a move to 400 + dy after 50 ms, and an up event after 100
	 * ms; a negative dy drags upward.
	 */
	private static void drag(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400 + dy, 0));
	}

	@Test
	public void aboutUsCallsTheServiceAndViolationQueryShowsItsPage() throws Exception {
		AboutUS about = Robolectric.buildActivity(AboutUS.class).setup().get();
		TextView phone = (TextView) about.findViewById(R.id.tvphone);
		assertEquals("客服电话：4000000000", phone.getText().toString());
		phone.performClick();
		assertEquals("tel:4000000000", shadowOf(about).getNextStartedActivity().getDataString());

		LLQ llq = Robolectric.buildActivity(LLQ.class).setup().get();
		ShadowWebView web = shadowOf((android.webkit.WebView) llq.findViewById(R.id.webview));
		// The web view must load the URL given in the llq_url string resource.
		assertEquals(llq.getString(R.string.llq_url), web.getLastLoadedUrl());
	}

	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static String row(ListView list, int i, int id) {
		// A new row view is built from the adapter with no view to reuse, so any position can be
		// read, even one that is not on screen.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	static byte[] png() throws Exception {
		// Reads red.png from the test classpath; each call returns a fresh copy of its bytes.
		InputStream in = MeTest.class.getResourceAsStream("/jlapi/img/red.png");
		byte[] b = in.readAllBytes();
		in.close();
		return b;
	}

	/** FileProvider keeps the first test's folders in a static cache; each test has folders of its own. */
	static File image(File dir, String name) throws Exception {
		// Overwrites any file of the same name and returns it, filled with the bytes of png().
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(png());
		out.close();
		return f;
	}
}

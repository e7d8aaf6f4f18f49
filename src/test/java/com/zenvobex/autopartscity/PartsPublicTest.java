/*
 * Robolectric tests of the app's background pieces that have no screen of their own. They cover
 * the push receivers for opened and received notifications, the chat broadcast that caches a
 * sender's profile, the FileProvider, the DB helper's kq and ts tables, GridAdapter1's thumbnails
 * and ScaleView's double-tap zoom. Each test works through the application context and runs the
 * main looper by hand where a receiver or animation has to run.
 */
package com.zenvobex.autopartscity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import adapter.GridAdapter1;

import com.zenvobex.autopartscity.image.ScaleView;
import com.zenvobex.autopartscity.tab.InfoActivity;
import com.zenvobex.autopartscity.tab.MainTab;
import com.zenvobex.autopartscity.tab3.ImgDetailActivity;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import util.Common;
import util.DB;

public class PartsPublicTest extends ServiceTest {

	@Test
	public void pushOpenedOpensTheAppAndPushReceivedRings() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED"));
		// sendBroadcast only queues delivery; idling the main looper runs the receivers.
		shadowOf(Looper.getMainLooper()).idle();
		Set<String> opened = new HashSet<String>();
		// Drains every intent the application started, because a receiver has no activity and
		// starts screens from the application context.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that
			// is not an activity.
			assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			opened.add(i.getComponent().getClassName());
		}
		// A set is compared, so the order in which the two screens were started does not matter.
		assertEquals(new HashSet<String>(Arrays.asList(MainTab.class.getName(), InfoActivity.class.getName())), opened);

		// A phone with its ringer volume up.
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Gives every data source an empty media info, so the shadow player can prepare and play
		// any sound the receiver picks.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Each player the receiver creates is recorded, so the test can count them and check that
		// the one sound is playing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").putExtra("cn.jpush.android.NOTIFICATION_ID", 8));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, players.size());
		assertTrue(players.get(0).isReallyPlaying());
	}

	@Test
	public void chatBroadcastCachesTheSendersProfile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The msgContent extra carries the sender's user id, "1".
		app.sendBroadcast(new Intent("com.zenvobex.autopartscity.HX_MESSAGE").putExtra("msgContent", "1"));
		await(() -> app.getSharedPreferences("HXUName", Context.MODE_PRIVATE).contains("1"));
		assertEquals("张三汽配", app.getSharedPreferences("HXUName", Context.MODE_PRIVATE).getString("1", null));
		// The avatar is cached as a full URL in a second preferences file, HXListPic, under the
		// same id.
		assertTrue(app.getSharedPreferences("HXListPic", Context.MODE_PRIVATE).getString("1", "").endsWith("/img/orange.png"));
	}

	@Test
	public void fileProviderServesTheAppsFiles() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// One file is placed in the files folder and one in the cache folder, so both paths the
		// provider covers are tried.
		File[] files = { MeTest.image(app.getFilesDir(), "f.png"), MeTest.image(app.getCacheDir(), "c.png") };
		for (File f : files) {
			Uri uri = FileProvider.getUriForFile(app, "com.zenvobex.autopartscity.fileProvider", f);
			assertEquals("content", uri.getScheme());
			// The provider reports the MIME type from the .png extension.
			assertEquals("image/png", app.getContentResolver().getType(uri));
			InputStream in = app.getContentResolver().openInputStream(uri);
			assertArrayEquals(MeTest.png(), in.readAllBytes());
			in.close();
		}
	}

	@Test
	public void dbKeepsOneKqRowPerDateAndTheTsLog() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DB db = new DB(app);
		// The kq row starts with an empty qt column, which the update then fills.
		assertTrue(db.insertkq("2024-06-01", "08:00", ""));
		db.updatekq("2024-06-01", "08:00", "17:30");
		Cursor kq = db.getkqtoday("2024-06-01");
		// Exactly one row exists for the date after an insert and an update, so the update changed
		// the row instead of adding one.
		assertEquals(1, kq.getCount());
		kq.moveToFirst();
		assertEquals("17:30", kq.getString(kq.getColumnIndex("qt")));
		kq.close();
		assertTrue(db.deletekq("2024-06-01"));
		assertEquals(0, db.getkqtoday("2024-06-01").getCount());

		assertTrue(db.insertTs("签到提醒"));
		Cursor ts = db.getTs();
		ts.moveToFirst();
		assertEquals("签到提醒", ts.getString(ts.getColumnIndex("message")));
		// insertTs fills the date column itself, since only the message is passed.
		assertFalse(ts.getString(ts.getColumnIndex("date")).isEmpty());
		ts.close();
		db.close();
		// The helper's tables are kept in the database file sm.db.
		assertTrue(app.getDatabasePath("sm.db").exists());
	}

	@Test
	public void gridAdapterShowsThumbnailsOfImageFiles() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<String> paths = Arrays.asList(MeTest.image(app.getFilesDir(), "g.png").getPath());
		GridAdapter1 adapter = new GridAdapter1(app, paths);
		assertEquals(1, adapter.getCount());
		// getView needs a parent to inflate its row into, so a bare FrameLayout stands in for the
		// grid.
		ImageView icon = (ImageView) adapter.getView(0, null, new FrameLayout(app)).findViewById(R.id.icon);
		// The thumbnail is scaled to a square of 60 dp converted to pixels, whatever the size of
		// the source image.
		int side = Common.dip2px(app, 60);
		assertEquals(side, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		assertEquals(side, ((BitmapDrawable) icon.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void doubleTapZoomsTheImageByAnimation() throws Exception {
		File file = MeTest.image(RuntimeEnvironment.getApplication().getFilesDir(), "big.png");
		ImgDetailActivity screen = Robolectric.buildActivity(ImgDetailActivity.class,
				new Intent().putExtra("img", file.getPath())).setup().get();
		ScaleView view = (ScaleView) screen.findViewById(R.id.iv_img);
		// The fitted scale can only be read once the drawable is set and the view has been laid
		// out.
		await(() -> view.getDrawable() != null && view.getWidth() > 0);
		float fit = scale(view);
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2, y = view.getHeight() / 2;
		// Two taps at the centre, 100 ms apart and 10 ms long each, make a double tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 110, MotionEvent.ACTION_UP, x, y, 0));
		// Advancing the looper by 300 ms lets the zoom animation run to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// A double tap zooms to twice the fitted scale, within a tolerance of 0.01.
		assertEquals(2 * fit, scale(view), 0.01f);
	}

	private static float scale(ImageView view) {
		// Only the x scale of the 3×3 image matrix is read, from index MSCALE_X.
		float[] m = new float[9];
		view.getImageMatrix().getValues(m);
		return m[Matrix.MSCALE_X];
	}
}

/*
 * Robolectric tests of MainTab, the screen that holds the four tabs. They check that the tab host
 * is built, then follow the update dialog through its cancel, download and failed-download paths.
 * The last test checks how a chat message from another account is handled while MainTab runs: its
 * sender is cached, a notification is posted, the phone vibrates and the lock screen is lifted for
 * a while. Dialogs are located through ShadowAlertDialog's latest dialog, so every step that
 * expects a new dialog first resets that record.
 */
package com.zenvobex.autopartscity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TabHost;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.zenvobex.autopartscity.tab.EaseChatActivity;
import com.zenvobex.autopartscity.tab.MainTab;
import com.zenvobex.autopartscity.tab.Tab1;
import com.zenvobex.autopartscity.tab.Tab3;
import com.zenvobex.autopartscity.tab.Tab4;
import com.zenvobex.autopartscity.tab1.ContactListActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowKeyguardManager.ShadowKeyguardLock;

import util.Common;

public class MainScreenTest extends ServiceTest {

	@Test
	public void mainScreenHasFourTabsWithIcons() throws Exception {
		// setup runs create, start and resume, so the tabs and the first-run flag are in place
		// when it returns.
		MainTab main = Robolectric.buildActivity(MainTab.class).setup().get();
		TabHost host = main.getTabHost();
		String[] titles = { "首页", "会话", "互动", "我的" };
		Class<?>[] screens = { Tab1.class, ContactListActivity.class, Tab3.class, Tab4.class };
		int[] icons = { R.drawable.m01, R.drawable.m02, R.drawable.m03, R.drawable.m05 };
		for (int p = 0; p < 4; p++) {
			// Each tab uses its title as its tag, so the same string finds the spec and checks the
			// indicator text.
			TabHost.TabSpec spec = shadowOf(host).getSpecByTag(titles[p]);
			TextView tab = (TextView) shadowOf(spec).getIndicatorAsView();
			assertEquals(titles[p], tab.getText().toString());
			// Index 1 of getCompoundDrawables is the top drawable, so each icon sits above its
			// title.
			assertEquals(icons[p], shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId());
			assertEquals(screens[p].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals("首页", host.getCurrentTabTag());
		// The default true is returned only if the key was never written, so false shows that
		// MainTab stored isFirst on its first start.
		assertFalse(main.getSharedPreferences("CONFIG", 0).getBoolean("isFirst", true));
	}

	@Test
	public void anOlderVersionIsOfferedTheUpdate() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Lowering the installed versionName to 0.9 is what makes MainTab offer the update.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		// 取消 closes the app.
		final MainTab main = Robolectric.buildActivity(MainTab.class).setup().get();
		AlertDialog update = updateDialog();
		assertEquals("发现新版本", shadowOf(update).getTitle().toString());
		assertEquals("更新内容：\n1. 新增积分抽奖\n2. 修复已知问题", shadowOf(update).getMessage().toString());
		// The positive button is the one that closes the app, and closing happens asynchronously,
		// hence the wait.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(main::isFinishing);
		// 下载 fetches the package; one not signed like the app is not handed to the installer.
		ShadowAlertDialog.reset();
		MainTab second = Robolectric.buildActivity(MainTab.class).setup().get();
		updateDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Running the main looper's queued work lets the click replace the update dialog with the
		// download dialog.
		shadowOf(Looper.getMainLooper()).idle();
		final AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在下载", shadowOf(download).getTitle().toString());
		await(() -> !download.isShowing());
		// The download is stored as 汽配城.apk inside a folder of the same name under
		// Common.filepath.
		assertTrue(new File(Common.filepath + "/汽配城.apk", "汽配城.apk").length() > 0);
		// A null here means no installer screen was started for the downloaded package.
		assertNull(shadowOf(second).getNextStartedActivity());
		// A download that fails closes its dialog too.
		server.store.db.get("version").get(0).put("download", "missing.apk");
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(MainTab.class).setup();
		updateDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		await(() -> !failed.isShowing());
	}

	@Test
	public void aChatMessageCachesTheSenderNotifiesAndVibrates() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Earlier notifications from user 3 hold every request code.
		for (int code = 0; code < 100; code++) {
			// Intent.filterEquals ignores extras, so with flag 0 a notification that reused one of
			// these codes would get a stored intent carrying userId 3, and the later check for "2"
			// would fail.
			PendingIntent.getActivity(app, code, new Intent(app, EaseChatActivity.class).putExtra("userId", "3"), 0);
		}
		EMClient chat = EMClient.getInstance();
		// User 1 is signed in while MainTab starts, user 2 signs in to send "你好" to user 1, and
		// then user 1 signs back in to receive it.
		chat.login("1", "123456", NONE);
		MainTab main = Robolectric.buildActivity(MainTab.class).setup().get();
		chat.login("2", "123456", NONE);
		chat.chatManager().sendMessage(EMMessage.createTxtSendMessage("你好", "1"));
		chat.login("1", "123456", NONE);
		// The sender's shop name is cached in the HXUName preferences under the sender's id, "2".
		await(() -> app.getSharedPreferences("HXUName", 0).getString("2", "").equals("李四修车"));
		Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("联系人来信消息", note.extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(EaseChatActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("userId"));
		// The vibrator shadow reports the length of the last vibration, here 1000 ms.
		assertEquals(1000, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// The lock screen, lifted for the message, comes back 10 s later.
		ShadowKeyguardLock lock = Shadow.extract(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("t"));
		assertFalse(lock.isEnabled());
		// On the paused main looper this advances the clock by 10 s and runs the re-lock task that
		// comes due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(lock.isEnabled());
	}

	/**
	 * Returns as soon as any dialog has been recorded, so callers reset the record before
	 * expecting a new one.
	 */
	private static AlertDialog updateDialog() throws Exception {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Chat results are ignored; the test waits on their visible effects instead.
	 */
	private static final EMCallBack NONE = new EMCallBack() {
		public void onSuccess() {
		}

		public void onError(int code, String error) {
		}

		public void onProgress(int progress, String status) {
		}
	};
}

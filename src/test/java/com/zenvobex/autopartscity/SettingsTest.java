/*
 * Checks the rows of the settings screen and the suggestion screen for the first seed user. Each
 * row is tapped by id, and its effect is read from the started Intent, the latest toast, the files
 * under Common.filepath or the server's suggestions table.
 */
package com.zenvobex.autopartscity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zenvobex.autopartscity.tab4.Suggestion;
import com.zenvobex.autopartscity.util.ChangePass;
import com.zenvobex.autopartscity.util.Setting;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import util.Common;

public class SettingsTest extends ServiceTest {

	@Test
	public void suggestionIsSentAndAnEmptyOneIsRefused() throws Exception {
		signIn("13800000001", "123456");
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(R.id.rl1).performClick();
		Intent open = shadowOf(setting).getNextStartedActivity();
		// Built from the Intent that the rl1 tap recorded, so the Suggestion screen starts with
		// its extras.
		Suggestion screen = Robolectric.buildActivity(Suggestion.class, open).setup().get();
		// Empty text is refused at once, and the toast is read with no await.
		screen.findViewById(R.id.tvok).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.text)).setText("希望增加夜间模式");
		screen.findViewById(R.id.tvok).performClick();
		await(() -> "发布成功!".equals(ShadowToast.getTextOfLatestToast()));
		// A sent suggestion closes the screen.
		assertTrue(screen.isFinishing());
		List<Map<String, String>> sent = server.store.db.get("suggestions");
		assertEquals(1, sent.size());
		// uid 1 is the signed-in first user.
		assertEquals("1 希望增加夜间模式", sent.get(0).get("uid") + " " + sent.get(0).get("content"));
	}

	@Test
	public void settingRowsDoWhatTheySay() throws Exception {
		signIn("13800000001", "123456");
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(R.id.rl2).performClick();
		assertEquals(ChangePass.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

		File dir = new File(Common.filepath);
		// mkdirs returns true only if it made the folders, so this also shows that they were not
		// there before.
		assertTrue(new File(dir, "cache/pics").mkdirs());
		assertTrue(new File(dir, "cache/pics/a.jpg").createNewFile());
		assertTrue(new File(dir, "汽配城.apk").createNewFile());
		// rl3 clears the cache: the nested pictures and the apk must both go, while the folder
		// itself stays.
		setting.findViewById(R.id.rl3).performClick();
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(dir.isDirectory());
		assertEquals(0, dir.list().length);

		setting.findViewById(R.id.rl4).performClick();
		Intent share = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the send Intent under EXTRA_INTENT.
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/download/app.html"));

		// Bugly's upgrade check has no service here: the tap must leave the screen as it is.
		setting.findViewById(R.id.rl6).performClick();
		// Idling runs anything the tap posted before the checks below.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(setting).getNextStartedActivity());
		assertFalse(setting.isFinishing());
	}
}

/*
 * Drives the login, registration, password-change and logout screens under Robolectric against the
 * server that ServiceTest runs. Tests type into fields with type and click buttons. Each test then
 * checks the latest toast, the next started Intent, rows of server.store.db and the app's
 * SharedPreferences. Checks made on the device alone are asserted at once, while those needing a
 * server answer go through await. The seeded users table has three rows, and phone 13800000001
 * with password 123456 is user id 1.
 */
package com.zenvobex.autopartscity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.cache.UserCacheManager;
import com.zenvobex.autopartscity.tab.MainTab;
import com.zenvobex.autopartscity.tab.Tab4;
import com.zenvobex.autopartscity.util.ChangePass;
import com.zenvobex.autopartscity.util.Login;
import com.zenvobex.autopartscity.util.Register;
import com.zenvobex.autopartscity.util.Setting;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import util.DemoApplication;

public class AccountTest extends ServiceTest {

	@Test
	public void loginSavesTheUserSignsInToChatAndOpensMainTab() throws Exception {
		// Signs the chat client out first, so the sender check at the end can only pass because of
		// this login.
		EMClient.getInstance().logout(true);
		final Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.edtusername, "13800000001");
		type(login, R.id.edtpassword, "123456");
		login.findViewById(R.id.btlogin).performClick();
		// peekNextStartedActivity leaves the Intent queued for next to take. Waiting also on the
		// HXUName entry for id 1 makes the preference checks below see the saved data.
		await(() -> shadowOf(login).peekNextStartedActivity() != null && prefs("HXUName").contains("1"));
		assertEquals(MainTab.class.getName(), next(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DemoApplication.getUserInfo().id);
		assertEquals("张三汽配", prefs("HXUName").getString("1", null));
		// HXListPic holds the user's picture address under the same id key as HXUName.
		assertTrue(prefs("HXListPic").getString("1", "").endsWith("orange.png"));
		assertEquals("张三汽配", UserCacheManager.getNick("1"));
		// A new message takes its sender from the signed-in chat user, so "1" shows that the chat
		// login used the user id.
		assertEquals("1", EMMessage.createTxtSendMessage("", "2").getFrom());
	}

	@Test
	public void loginNeedsBothFieldsAndAKnownPassword() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.edtusername, "13800000001");
		// With the password empty, the toast comes at once, with no request.
		login.findViewById(R.id.btlogin).performClick();
		assertEquals("请填写用户名或密码", ShadowToast.getTextOfLatestToast());
		// A wrong password gets the failure toast after the server answers. No screen opens and
		// userinfo stays empty.
		type(login, R.id.edtpassword, "654321");
		login.findViewById(R.id.btlogin).performClick();
		await(() -> "登陆失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(next(login));
		assertEquals("", DemoApplication.getSharedPreferences().getString("userinfo", ""));
		// With the service out of reach the progress dialog goes and the user is told.
		server.stop();
		// The same click with the server stopped ends in the timeout toast.
		login.findViewById(R.id.btlogin).performClick();
		await(() -> "访问超时！请重试！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void forgottenPasswordOffersACallToSupport() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.tvforgetpass).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("忘记密码，请联系企业管理员", shadowOf(dialog).getMessage().toString());
		// The negative button is the one that places the call to the support number.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent call = next(login);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:000000000000", call.getDataString());
	}

	@Test
	public void registerAddsTheUserAndOpensLogin() throws Exception {
		// Built from the Intent that Login starts on its register link, as the app would do.
		final Register register = openRegister();
		fillRegister(register, "13900000009", "abc123", "abc123", "赵六汽修");
		register.findViewById(R.id.btlogin).performClick();
		await(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertEquals(Login.class.getName(), next(register).getComponent().getClassName());
		assertEquals("注册成功!正在跳转到登陆界面", ShadowToast.getTextOfLatestToast());
		// The seeded table holds indices 0 to 2, so the new user is row 3.
		Map<String, String> user = server.store.db.get("users").get(3);
		assertEquals("13900000009", user.get("phone"));
		assertEquals("abc123", user.get("pwd"));
		assertEquals("赵六汽修", user.get("qxcname"));
	}

	@Test
	public void registerAlertsOnAWrongPhoneAMissingFieldUnequalPasswordsOrATakenPhone() throws Exception {
		Register register = openRegister();
		// The first three refusals come from the device, so their toasts are checked at once: a
		// 10-digit phone, an empty company name, then unequal passwords.
		fillRegister(register, "1390000000", "abc123", "abc123", "赵六汽修");
		register.findViewById(R.id.btlogin).performClick();
		assertEquals("请输入正确手机号！", ShadowToast.getTextOfLatestToast());
		fillRegister(register, "13900000009", "abc123", "abc123", "");
		register.findViewById(R.id.btlogin).performClick();
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		fillRegister(register, "13900000009", "abc123", "abc124", "赵六汽修");
		register.findViewById(R.id.btlogin).performClick();
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		// Only the taken phone needs the server. The table keeps its three rows and no screen
		// opens.
		fillRegister(register, "13800000001", "abc123", "abc123", "赵六汽修");
		register.findViewById(R.id.btlogin).performClick();
		await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(next(register));
		assertEquals(3, server.store.db.get("users").size());
	}

	@Test
	public void changePasswordRefusesAWrongOldOneThenSignsOutToLogin() throws Exception {
		// Signed in as user 1, whose row is 0 in the users table.
		signIn("13800000001", "123456");
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		setting.findViewById(R.id.rl2).performClick();
		// rl2 starts ChangePass, which is built here from the Intent that Setting started.
		final ChangePass change = Robolectric.buildActivity(ChangePass.class, next(setting)).setup().get();
		change.findViewById(R.id.btlogin).performClick();
		assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
		type(change, R.id.edtoldpass, "000000");
		type(change, R.id.edtnewpass, "888888");
		type(change, R.id.edtnewpass2, "888880");
		change.findViewById(R.id.btlogin).performClick();
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		type(change, R.id.edtnewpass2, "888888");
		// All fields are filled but the old password is wrong, which only the server can detect.
		change.findViewById(R.id.btlogin).performClick();
		await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(next(change));
		// Changing only the old-password field keeps both new-password fields at 888888.
		type(change, R.id.edtoldpass, "123456");
		change.findViewById(R.id.btlogin).performClick();
		await(() -> shadowOf(change).peekNextStartedActivity() != null);
		assertEquals(Login.class.getName(), next(change).getComponent().getClassName());
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("888888", server.store.db.get("users").get(0).get("pwd"));
		// Success clears the saved userinfo and finishes both ChangePass and the Setting screen
		// behind it.
		assertEquals("", DemoApplication.getSharedPreferences().getString("userinfo", ""));
		assertTrue(change.isFinishing() && setting.isFinishing());
	}

	@Test
	public void logOutClearsTheUserSignsOutOfChatAndOpensLogin() throws Exception {
		signIn("13800000001", "123456");
		// The callbacks are empty. This login only gives the chat client a signed-in user for
		// logout to clear.
		EMClient.getInstance().login("1", "123456", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		Tab4 tab4 = Robolectric.buildActivity(Tab4.class).setup().get();
		// llright on Tab4 opens Setting. rl7 there is the logout row, and its results are checked
		// without await.
		tab4.findViewById(R.id.llright).performClick();
		Setting setting = Robolectric.buildActivity(Setting.class, next(tab4)).setup().get();
		setting.findViewById(R.id.rl7).performClick();
		assertEquals(Login.class.getName(), next(setting).getComponent().getClassName());
		assertEquals("", DemoApplication.getSharedPreferences().getString("userinfo", ""));
		// With no signed-in chat user, a new message has no sender.
		assertNull(EMMessage.createTxtSendMessage("", "2").getFrom());
		assertTrue(setting.isFinishing() && tab4.isFinishing());
	}

	/**
	 * Opens Register through Login's register link, consuming the Intent that Login started.
	 */
	private static Register openRegister() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.tvregister).performClick();
		return Robolectric.buildActivity(Register.class, next(login)).setup().get();
	}

	/**
	 * Fills the six Register fields. Address and contact name are fixed, since no check here
	 * varies them.
	 */
	private static void fillRegister(Activity register, String phone, String pwd, String pwd1, String qxcname) {
		type(register, R.id.phone, phone);
		type(register, R.id.pwd, pwd);
		type(register, R.id.pwd1, pwd1);
		type(register, R.id.qxcname, qxcname);
		type(register, R.id.addr, "济南市天桥区6号");
		type(register, R.id.uname, "赵六");
	}

	/**
	 * The id must name an EditText, or the cast fails.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Unlike peekNextStartedActivity, this removes the Intent from the queue, so a second call
	 * returns the next one or null.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Opens a named private preferences file of the app, such as HXUName, which is keyed by user
	 * id.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}

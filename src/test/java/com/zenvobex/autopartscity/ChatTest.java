/*
 * Tests two chat paths. One is the chat client's conversation list and EaseChatActivity; the other
 * is the server-backed ChatList and Chat screens, whose messages are rows of the chats table. The
 * chat client has one signed-in user at a time. So a test switches to another id with chatAs,
 * sends with send, and switches back to "1" before checking user 1's screens. Texts made unique
 * with System.nanoTime keep a wait from matching a message left by another test.
 */
package com.zenvobex.autopartscity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.zenvobex.autopartscity.tab.EaseChatActivity;
import com.zenvobex.autopartscity.tab.MainTab;
import com.zenvobex.autopartscity.tab1.ContactListActivity;
import com.zenvobex.autopartscity.tab4.Chat;
import com.zenvobex.autopartscity.tab4.ChatList;
import com.zenvobex.autopartscity.util.Appstart;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import util.HttpConnection;

public class ChatTest extends ServiceTest {

	/**
	 * Every test starts with user 1 signed in to both the app and the chat client.
	 */
	@Before
	public void signInFirstUser() throws Exception {
		signIn("13800000001", "123456");
		chatAs("1");
	}

	@Test
	public void conversationsRefreshOnAMessageAndATapOpensTheChat() throws Exception {
		// User 3 messages user 1 before the list is built, so the screen opens with that
		// conversation at the top.
		chatAs("3");
		send("周末洗车吗", "1");
		chatAs("1");
		ContactListActivity tab = Robolectric.buildActivity(ContactListActivity.class).setup().get();
		// The list is the first fragment's view, and its adapter items are EMConversation objects.
		ListAdapter rows = ((ListView) tab.getSupportFragmentManager().getFragments().get(0).getView()).getAdapter();
		assertEquals("3", ((EMConversation) rows.getItem(0)).conversationId());
		String text = "刹车片到货了" + System.nanoTime();
		chatAs("2");
		send(text, "1");
		chatAs("1");
		// The open screen must refresh on the new arrival and move user 2's conversation above
		// user 3's.
		await(() -> ((EMConversation) rows.getItem(0)).getLastMessage().getText().equals(text));
		assertEquals("2", ((EMConversation) rows.getItem(0)).conversationId());

		((ListView) tab.getSupportFragmentManager().getFragments().get(0).getView()).performItemClick(null, 0, 0);
		// A one-element array lets the lambda hand back the Intent it found, since lambdas may
		// only capture effectively final locals.
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(tab).getNextStartedActivity()) != null);
		assertEquals(EaseChatActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("2", next[0].getStringExtra("userId"));
		// The name shown for user 2 is passed as uname and cached in HXUName under id 2.
		assertEquals("李四修车", next[0].getStringExtra("uname"));
		assertEquals("李四修车", tab.getSharedPreferences("HXUName", Context.MODE_PRIVATE).getString("2", null));
	}

	@Test
	public void aClosedConversationListNoLongerRefreshes() throws Exception {
		// The controller is kept so the screen can be taken through pause, stop and destroy.
		ActivityController<ContactListActivity> screen = Robolectric.buildActivity(ContactListActivity.class).setup();
		ListAdapter rows = ((ListView) screen.get().getSupportFragmentManager().getFragments().get(0).getView()).getAdapter();
		int count = rows.getCount();
		screen.pause().stop().destroy();
		// A fresh sender id would add a conversation row if the destroyed screen still refreshed.
		chatAs("" + System.nanoTime());
		send("还营业吗", "1");
		chatAs("1");
		// Runs pending main-thread work, so any late refresh would already have happened before
		// the count is compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(count, rows.getCount());
	}

	@Test
	public void chatIsTitledFromTheCacheShowsArrivalsAndSendsText() throws Exception {
		// Seeds the HXUName cache for user 2, and the chat title is read from it.
		RuntimeEnvironment.getApplication().getSharedPreferences("HXUName", Context.MODE_PRIVATE).edit().putString("2", "李四修车").commit();
		EaseChatActivity chat = Robolectric.buildActivity(EaseChatActivity.class,
				new Intent().setClass(RuntimeEnvironment.getApplication(), EaseChatActivity.class).putExtra("userId", "2")).setup().get();
		assertEquals("李四修车", ((TextView) chat.findViewById(R.id.tvtitle)).getText().toString());
		ListView list = chat.findViewById(R.id.listview);
		String text = "在店里吗" + System.nanoTime();
		chatAs("2");
		send(text, "1");
		chatAs("1");
		// The arrival must become the last row. count is taken only after it is in.
		await(() -> list.getAdapter().getCount() > 0 && rowText(list, list.getAdapter().getCount() - 1).equals(text));

		int count = list.getAdapter().getCount();
		EditText field = chat.findViewById(R.id.et_sendmessage);
		// Whitespace-only text adds no row.
		field.setText("  ");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals(count, list.getAdapter().getCount());
		field.setText("在的，过来吧");
		chat.findViewById(R.id.btn_send).performClick();
		// A real text adds one row at index count and clears the field.
		assertEquals(count + 1, list.getAdapter().getCount());
		assertEquals("在的，过来吧", rowText(list, count));
		assertEquals("", field.getText().toString());
		// Signed in as user 2, the conversation with "1" ends with the sent text.
		chatAs("2");
		assertEquals("在的，过来吧", EMClient.getInstance().chatManager().getConversation("1").getLastMessage().getText());
	}

	@Test
	public void aSavedUserChatsAfterTheAppStartsAgain() throws Exception {
		// The process ends, and the chat service's memory with it; the app starts again.
		ReflectionHelpers.setField(EMClient.getInstance(), "currentUser", null);
		// The app's startup runs again. The service address the tests use is saved before it and
		// restored after it.
		String uri = HttpConnection.uri;
		RuntimeEnvironment.getApplication().onCreate();
		HttpConnection.uri = uri;
		Appstart splash = Robolectric.buildActivity(Appstart.class).setup().get();
		// With the user saved, tapping the splash countdown goes straight to MainTab.
		splash.findViewById(R.id.tvtime).performClick();
		assertEquals(MainTab.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		EaseChatActivity chat = Robolectric.buildActivity(EaseChatActivity.class,
				new Intent().setClass(RuntimeEnvironment.getApplication(), EaseChatActivity.class).putExtra("userId", "2")).setup().get();
		ListView list = chat.findViewById(R.id.listview);
		String text = "下午能修吗" + System.nanoTime();
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		// The sent text shows as the last row at once, without waiting.
		assertEquals(text, rowText(list, list.getAdapter().getCount() - 1));
		ContactListActivity tab = Robolectric.buildActivity(ContactListActivity.class).setup().get();
		ListAdapter rows = ((ListView) tab.getSupportFragmentManager().getFragments().get(0).getView()).getAdapter();
		// The conversation list's top row ends with that text, so chat works for the saved user.
		assertEquals(text, ((EMConversation) rows.getItem(0)).getLastMessage().getText());
	}

	@Test
	public void serverChatListOpensTheChatWhichSendsAndReloads() throws Exception {
		ActivityController<ChatList> c = Robolectric.buildActivity(ChatList.class).setup();
		ChatList chats = c.get();
		ListView list = chats.findViewById(R.id.main_list);
		// The server's list for user 1 has one peer.
		await(() -> list.getAdapter().getCount() == 1);
		// Back on the screen, the list may be laid out again while the reload runs.
		c.pause().resume();
		// A one-pixel move forces that layout. The wait then checks that the reload still leaves
		// exactly one row.
		list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("李四", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvname)).getText().toString());
		list.performItemClick(null, 0, 0);
		// The row hands the peer's user id to Chat as rid.
		Intent next = shadowOf(chats).getNextStartedActivity();
		assertEquals("2", next.getStringExtra("rid"));

		Chat chat = Robolectric.buildActivity(Chat.class, next).setup().get();
		ListView records = chat.findViewById(R.id.listview);
		// Two stored records load. Times are shown as month-day and time, for example 05-06
		// 09:00:00.
		await(() -> records.getAdapter().getCount() == 2);
		assertEquals("你好，有朗逸刹车片吗？", rowText(records, 0));
		assertEquals("05-06 09:00:00", ((TextView) records.getAdapter().getView(0, null, records).findViewById(R.id.tv_sendtime)).getText().toString());
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("明天到店");
		chat.findViewById(R.id.btn_send).performClick();
		// Sending reloads the records, so the third row is the new text. The stored row has sid 1
		// and rid 2.
		await(() -> records.getAdapter().getCount() == 3);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals("明天到店", rowText(records, 2));
		Map<String, String> sent = last(server.store.db.get("chats"));
		assertEquals("1", sent.get("sid"));
		assertEquals("2", sent.get("rid"));
	}

	@Test
	public void serverChatShowsRefusalsAndClosesForAnUnknownPeer() throws Exception {
		Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), Chat.class);
		Chat chat = Robolectric.buildActivity(Chat.class, new Intent(intent).putExtra("rid", "2")).setup().get();
		await(() -> ((ListView) chat.findViewById(R.id.listview)).getAdapter().getCount() == 2);
		// The refusal of the empty send is awaited, and the chats table keeps its two rows.
		chat.findViewById(R.id.btn_send).performClick();
		await(() -> "消息内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.store.db.get("chats").size());

		// A copy of intent keeps each screen's rid extra separate. Peer 9 does not exist, so that
		// screen closes itself after its toast.
		Chat unknown = Robolectric.buildActivity(Chat.class, new Intent(intent).putExtra("rid", "9")).setup().get();
		await(unknown::isFinishing);
		assertEquals("对方用户不存在", ShadowToast.getTextOfLatestToast());
	}

	/** Signs the chat service in as the given user, as Login does, which hands him the messages kept for him. */
	private static void chatAs(String user) {
		// The callbacks are empty, and the result is not waited on.
		EMClient.getInstance().login(user, "123456", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
	}

	/**
	 * Sent from whichever user chatAs signed in last.
	 */
	private static void send(String text, String to) {
		EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, to));
	}

	/**
	 * Builds a fresh row view for position and reads its message text, so the row need not be on
	 * screen.
	 */
	private static String rowText(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString();
	}

	/**
	 * The most recently added row. An empty table throws.
	 */
	private static Map<String, String> last(List<Map<String, String>> table) {
		return table.get(table.size() - 1);
	}
}

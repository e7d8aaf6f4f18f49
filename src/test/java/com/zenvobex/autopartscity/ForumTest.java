/*
 * Tests the forum list Tab3, the post detail BBSDetail, the image viewer, new posts in ReleaseBBS
 * and the user's own posts in MyBBsList. They run against the server's posts, likes and replies
 * tables. The seeded forum has three posts, listed newest first. Row 2 is user 1's post, which
 * user 2 has already liked. Rows are read by building fresh views from the adapter with row, so no
 * scrolling is needed. A post's replyList joins name|text entries with ||.
 */
package com.zenvobex.autopartscity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvobex.autopartscity.tab.EaseChatActivity;
import com.zenvobex.autopartscity.tab.Tab3;
import com.zenvobex.autopartscity.tab3.BBSDetail;
import com.zenvobex.autopartscity.tab3.ImgDetailActivity;
import com.zenvobex.autopartscity.tab3.ReleaseBBS;
import com.zenvobex.autopartscity.tab4.MyBBsList;
import com.zenvobex.autopartscity.util.Takephotos;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ForumTest extends ServiceTest {

	@Test
	public void forumLikesAndRepliesForTheSignedInUser() throws Exception {
		// As user 2, the like on row 2 is already set, so a click removes it.
		signIn("13800000002", "123456");
		Tab3 forum = Robolectric.buildActivity(Tab3.class).setup().get();
		ListView list = forum.findViewById(R.id.main_list);
		await(() -> list.getAdapter().getCount() == 3);
		View row = row(list, 2);
		assertEquals("张三汽配", text(row, R.id.tvname));
		assertEquals("已赞", text(row, R.id.tvz));
		row.findViewById(R.id.llz).performClick();
		await(() -> "取消赞!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("赞", text(row(list, 2), R.id.tvz));
		assertEquals("1", text(row(list, 2), R.id.tvpeople));
		// Only one like is left on post id 1.
		assertEquals(1, server.store.db.get("likes").stream().filter(l -> l.get("iid").equals("1")).count());

		row(list, 2).findViewById(R.id.ivhf).performClick();
		// The reply button shows the bottom reply bar.
		assertEquals(View.VISIBLE, forum.findViewById(R.id.rl_bottom).getVisibility());
		((EditText) forum.findViewById(R.id.et_sendmessage)).setText("我也有货");
		forum.findViewById(R.id.btn_send).performClick();
		// The reply is appended after the existing one, and the bar hides once it is sent.
		await(() -> list.getAdapter().getCount() == 3 && ((Tab3.BBSMessage) list.getAdapter().getItem(2)).replyList.endsWith("||李四|我也有货"));
		assertEquals(View.GONE, forum.findViewById(R.id.rl_bottom).getVisibility());
	}

	@Test
	public void forumOpensChatPostAndNewPostThenReloads() throws Exception {
		signIn("13800000001", "123456");
		// The oldest post's author has no user id to chat with.
		server.store.db.get("posts").add(0, new HashMap<>(Map.of("id", "9", "uid", "0", "content", "出售旧电瓶", "img", "", "statu", "1", "city", "", "pubtime", "2024-05-01 09:00:00")));
		Tab3 forum = Robolectric.buildActivity(Tab3.class).setup().get();
		ListView list = forum.findViewById(R.id.main_list);
		await(() -> list.getAdapter().getCount() == 4);
		row(list, 3).findViewById(R.id.ll_chat).performClick();
		// No chat opens for such a post.
		assertEquals("对方未绑定用户，无法聊天", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(forum).getNextStartedActivity());
		// Row 1 is user 2's post, so the chat opens with user 2 and caches the name.
		row(list, 1).findViewById(R.id.ll_chat).performClick();
		Intent chat = shadowOf(forum).getNextStartedActivity();
		assertEquals(EaseChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("userId"));
		assertEquals("李四修车", forum.getSharedPreferences("HXUName", Context.MODE_PRIVATE).getString("2", null));
		// Tapping the row itself opens the post, passing its data in the value extra.
		list.performItemClick(null, 1, 1);
		Intent post = shadowOf(forum).getNextStartedActivity();
		assertEquals(BBSDetail.class.getName(), post.getComponent().getClassName());
		assertTrue(post.getStringExtra("value").contains("本店新到一批原厂机油"));

		forum.findViewById(R.id.llpush).performClick();
		// llpush starts ReleaseBBS for a result. The test builds it from that Intent and hands its
		// result code back.
		ShadowActivity.IntentForResult write = shadowOf(forum).getNextStartedActivityForResult();
		ReleaseBBS release = Robolectric.buildActivity(ReleaseBBS.class, write.intent).setup().get();
		((EditText) release.findViewById(R.id.text)).setText("出售二手轮胎");
		release.findViewById(R.id.tvok).performClick();
		await(release::isFinishing);
		shadowOf(forum).receiveResult(write.intent, shadowOf(release).getResultCode(), null);
		// The returned result makes the list reload, with the new post as row 0 of five.
		await(() -> list.getAdapter().getCount() == 5);
		assertEquals("出售二手轮胎", text(row(list, 0), R.id.tvrange));
		// A reload that gets no answer leaves no stale rows on screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		server.stop();
		// Result code 100 starts another reload, this time with the server stopped.
		shadowOf(forum).receiveResult(write.intent, 100, null);
		await(() -> "访问超时！请重试！".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void postShowsRepliesTakesAReplyAndOpensItsImage() throws Exception {
		// User 3 signs in with a different password from the others.
		signIn("13800000003", "654321");
		Tab3 forum = Robolectric.buildActivity(Tab3.class).setup().get();
		ListView list = forum.findViewById(R.id.main_list);
		await(() -> list.getAdapter().getCount() == 3);
		// Row 2's post has two replies and no image, so the img view is gone.
		list.performItemClick(null, 2, 2);
		BBSDetail post = Robolectric.buildActivity(BBSDetail.class, shadowOf(forum).getNextStartedActivity()).setup().get();
		ListView replies = post.findViewById(R.id.main_list);
		await(() -> replies.getAdapter().getCount() == 2);
		assertEquals("李四：", text(row(replies, 0), R.id.tvname));
		assertEquals("我店有货，欢迎来看", text(row(replies, 0), R.id.tvcontent));
		assertEquals(View.GONE, post.findViewById(R.id.img).getVisibility());
		((EditText) post.findViewById(R.id.et_sendmessage)).setText("我也要");
		// Sending the reply stores it with fid 1 (the post's id) and uid 3, then closes the detail
		// screen.
		post.findViewById(R.id.btn_send).performClick();
		await(post::isFinishing);
		Map<String, String> reply = last(server.store.db.get("replies"));
		assertEquals("1", reply.get("fid"));
		assertEquals("3", reply.get("uid"));
		assertEquals("我也要", reply.get("content"));

		// Row 1's post has an image. Tapping it opens the viewer with the image address in the img
		// extra.
		list.performItemClick(null, 1, 1);
		BBSDetail withImage = Robolectric.buildActivity(BBSDetail.class, shadowOf(forum).getNextStartedActivity()).setup().get();
		withImage.findViewById(R.id.img).performClick();
		Intent open = shadowOf(withImage).getNextStartedActivity();
		assertTrue(open.getStringExtra("img").endsWith("/img/purple.jpg"));
		ImgDetailActivity image = Robolectric.buildActivity(ImgDetailActivity.class, open).setup().get();
		ImageView zoomable = image.findViewById(R.id.iv_img);
		await(() -> zoomable.getDrawable() != null);
		// Scale after the image is fitted to the view.
		float fitted = scale(zoomable);
		long t = SystemClock.uptimeMillis();
		// Alternating DOWN and UP events 100 ms apart make two taps at the same point, which is a
		// double tap. The 500 ms idle lets the zoom settle at twice the fitted scale.
		for (int i = 0; i < 4; i++) {
			zoomable.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 100, 100, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(2 * fitted, scale(zoomable), 0.01);
		image.findViewById(R.id.tv_finish).performClick();
		assertTrue(image.isFinishing());
	}

	@Test
	public void newPostNeedsTextAndSendsThePickedPhoto() throws Exception {
		// With no text, the post is refused at once.
		signIn("13800000001", "123456");
		ReleaseBBS release = Robolectric.buildActivity(ReleaseBBS.class).setup().get();
		release.findViewById(R.id.tvok).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		release.findViewById(R.id.ivphoto).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(release).getNextStartedActivityForResult();
		assertEquals(Takephotos.class.getName(), pick.intent.getComponent().getClassName());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tyre.jpg");
		// A real JPEG for the picked path, copied from the server's purple.jpg.
		Files.write(photo.toPath(), server.store.image("purple.jpg"));
		// Result code 100 with img_path shows the preview but creates no post yet, so the table
		// keeps three rows.
		shadowOf(release).receiveResult(pick.intent, 100, new Intent().putExtra("img_path", photo.getAbsolutePath()));
		assertEquals(View.VISIBLE, release.findViewById(R.id.iv1).getVisibility());
		assertEquals(3, server.store.db.get("posts").size());

		((EditText) release.findViewById(R.id.text)).setText(" 出售轮胎 ");
		// Surrounding spaces are trimmed before the post is stored.
		release.findViewById(R.id.tvok).performClick();
		await(release::isFinishing);
		assertEquals("发布成功!", ShadowToast.getTextOfLatestToast());
		// Success finishes with result code 100, the same code the forum test passes back to
		// trigger a reload.
		assertEquals(100, shadowOf(release).getResultCode());
		Map<String, String> post = last(server.store.db.get("posts"));
		assertEquals("出售轮胎", post.get("content"));
		assertEquals("1", post.get("uid"));
		// The stored img field names an image the server now holds.
		assertNotNull(server.store.image(post.get("img")));
	}

	@Test
	public void myPostsLikeTogglesAndReplies() throws Exception {
		// User 2 has one post that user 2 has not liked yet. Liking sets the count to 2, and
		// unliking brings it back to 1.
		signIn("13800000002", "123456");
		MyBBsList mine = Robolectric.buildActivity(MyBBsList.class).setup().get();
		ListView list = mine.findViewById(R.id.main_list);
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("赞", text(row(list, 0), R.id.tvz));
		row(list, 0).findViewById(R.id.llz).performClick();
		await(() -> "点赞成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已赞", text(row(list, 0), R.id.tvz));
		assertEquals("2", text(row(list, 0), R.id.tvpeople));
		row(list, 0).findViewById(R.id.llz).performClick();
		await(() -> "取消赞!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("赞", text(row(list, 0), R.id.tvz));
		assertEquals("1", text(row(list, 0), R.id.tvpeople));

		// As the first reply, replyList holds a single name|text entry with no || separator.
		row(list, 0).findViewById(R.id.ivhf).performClick();
		((EditText) mine.findViewById(R.id.et_sendmessage)).setText("欢迎选购");
		mine.findViewById(R.id.btn_send).performClick();
		await(() -> list.getAdapter().getCount() == 1 && "李四|欢迎选购".equals(((MyBBsList.BBSMessage) list.getAdapter().getItem(0)).replyList));
		// A reload may see the list laid out again before its reply.
		mine.getListview();
		list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1);
		await(() -> list.getAdapter().getCount() == 1);
		// Tapping the row itself opens the post detail.
		list.performItemClick(null, 0, 0);
		assertEquals(BBSDetail.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Builds a fresh view for position from the adapter.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Horizontal scale entry of the view's image matrix.
	 */
	private static float scale(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * The most recently added row. An empty table throws.
	 */
	private static Map<String, String> last(List<Map<String, String>> table) {
		return table.get(table.size() - 1);
	}
}

/*
 * Runs one chat screen over the EMClient chat manager. The partner's id and fallback name come
 * from the launching intent, and sending adds a text message. Every change reloads the whole
 * conversation into chatlist through getListview. The message listener is registered only between
 * onResume and onPause, and onResume also reloads, so messages that arrived while paused still
 * show. getListview uses dataadapter, which initData must create before onResume runs.
 */
package com.zenvobex.autopartscity.tab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.zenvobex.autopartscity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import util.DemoApplication;
import util.DemoBase;

/**
 * 聊天: the chat-service conversation with the user in the "userId" extra. The title is his nickname
 * from HXUName (else "uname", else the id); his messages show the photo cached in HXListPic.
 */
public class EaseChatActivity extends DemoBase {
	ListView listview;
	TextView tvtitle;
	Button btn_send;
	EditText et_sendmessage;
	String userId;
	List<EMMessage> chatlist = new ArrayList<EMMessage>();
	DataAdapter dataadapter;

	EMMessageListener messageListener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// Only a message from the open partner triggers a reload. One reload covers the whole
			// batch, so the loop stops at the first match.
			for (EMMessage message : messages)
				if (message.getFrom().equals(userId)) {
					getListview();
					return;
				}
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageRead(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDelivered(List<EMMessage> messages) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};

	@Override
	public void setContent() {
		setContentView(R.layout.chat);
	}

	@Override
	public void initLayout() {
		listview = (ListView) findViewById(R.id.listview);
		tvtitle = (TextView) findViewById(R.id.tvtitle);
		btn_send = (Button) findViewById(R.id.btn_send);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
	}

	@Override
	public void initData() {
		userId = getIntent().getStringExtra("userId");
		String uname = getIntent().getStringExtra("uname");
		// The HXUName store, keyed by user id, wins over the intent's uname, which in turn wins
		// over the bare id.
		tvtitle.setText(getSharedPreferences("HXUName", MODE_PRIVATE).getString(userId, uname == null ? userId : uname));
		dataadapter = new DataAdapter();
		listview.setAdapter(dataadapter);
	}

	@Override
	public void initListener() {
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_sendmessage.getText().toString();
				// Blank or whitespace-only input is ignored, but the text that is sent keeps its
				// original spaces.
				if (content.trim().equals(""))
					return;
				EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(content, userId));
				et_sendmessage.setText("");
				getListview();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
		getListview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
	}

	/** Reloads the conversation, marking it read, and scrolls to the newest message. */
	void getListview() {
		// Clearing first makes the list a fresh copy of the conversation, so repeated reloads
		// never duplicate rows. With no conversation yet, the list stays empty.
		chatlist.clear();
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
		if (conversation != null) {
			conversation.markAllMessagesAsRead();
			chatlist.addAll(conversation.getAllMessages());
		}
		dataadapter.notifyDataSetChanged();
		// Jumping to the last index keeps the newest message in view after each reload.
		listview.setSelection(chatlist.size() - 1);
	}

	class DataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return chatlist.size();
		}

		@Override
		public Object getItem(int position) {
			return chatlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = chatlist.get(position);
			// The partner's messages use the left-hand layout and the user's own messages use the
			// right-hand one; a fresh view is inflated for every row.
			boolean his = message.getFrom().equals(userId);
			View view = LayoutInflater.from(EaseChatActivity.this).inflate(his ? R.layout.chatting_item_msg_text_left : R.layout.chatting_item_msg_text_right, null);
			((TextView) view.findViewById(R.id.tv_chatcontent)).setText(message.getText());
			((TextView) view.findViewById(R.id.tv_sendtime)).setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(message.getMsgTime())));
			// The partner's photo comes from HXListPic under his id, and the user's own photo
			// comes from the stored login info. A null or empty value falls back to the default
			// head drawable.
			String strimg = his ? getSharedPreferences("HXListPic", MODE_PRIVATE).getString(userId, "") : DemoApplication.getUserInfo().photo;
			ImageView iv_userhead = (ImageView) view.findViewById(R.id.iv_userhead);
			if (strimg == null || strimg.equals(""))
				iv_userhead.setImageResource(R.drawable.hudong_r1_c1);
			else
				DemoApplication.mFinalBitmap.display(iv_userhead, strimg);
			return view;
		}
	}
}

// Stand-in for EaseUI (Hyphenate), which no registry serves: the signed-in user's conversations, newest first, each row the peer's nickname (else id) and the last text; a tap goes to the listener.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chatuidemo.cache.UserCacheManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EaseConversationListFragment extends Fragment {
	public interface EaseConversationListItemClickListener {
		void onListItemClicked(EMConversation conversation);
	}

	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private EaseConversationListItemClickListener listener;
	private BaseAdapter adapter;

	public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Unlike EaseUI's fragment, this one has no title bar or search box, only the list.
		ListView listView = new ListView(getActivity());
		adapter = new BaseAdapter() {
			public int getCount() {
				return conversations.size();
			}

			public Object getItem(int position) {
				return conversations.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			// Unlike EaseUI's rows, which also show the peer's avatar, the unread count and the
			// last message's time, each row here holds just the two texts.
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
				EMConversation conversation = conversations.get(position);
				String nick = UserCacheManager.getNick(conversation.conversationId());
				((TextView) convertView.findViewById(android.R.id.text1)).setText(nick == null ? conversation.conversationId() : nick);
				((TextView) convertView.findViewById(android.R.id.text2)).setText(conversation.getLastMessage().getText());
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null)
					listener.onListItemClicked(conversations.get(position));
			}
		});
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	public void refresh() {
		conversations.clear();
		conversations.addAll(EMClient.getInstance().chatManager().getAllConversations().values());
		Collections.sort(conversations, new Comparator<EMConversation>() {
			public int compare(EMConversation a, EMConversation b) {
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
}

// Stand-in for the Hyphenate chat SDK, which no registry serves: keeps every user's conversations in memory and hands a message to the listeners when its receiver is (or next becomes) signed in.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private final Map<String, List<EMMessage>> pending = new HashMap<String, List<EMMessage>>();
	private final List<EMMessageListener> listeners = new ArrayList<EMMessageListener>();

	EMChatManager() {
	}

	/** Conversations are kept in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	public void addMessageListener(EMMessageListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	/** The signed-in user's conversations, by peer id. */
	public Map<String, EMConversation> getAllConversations() {
		return conversationsOf(EMClient.getInstance().currentUser);
	}

	/** The signed-in user's conversation with the peer, or null before their first message. */
	public EMConversation getConversation(String peer) {
		return getAllConversations().get(peer);
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values())
			count += conversation.unreadCount();
		return count;
	}

	/** Nothing is sent while signed out. */
	public void sendMessage(EMMessage message) {
		if (message.from == null)
			return;
		conversation(message.from, message.to).messages.add(message);
		conversation(message.to, message.from).messages.add(message);
		List<EMMessage> list = new ArrayList<EMMessage>();
		list.add(message);
		if (message.to.equals(EMClient.getInstance().currentUser))
			deliver(list);
		else if (pending.containsKey(message.to))
			pending.get(message.to).add(message);
		else
			pending.put(message.to, list);
	}

	void removeAllMessageListeners() {
		listeners.clear();
	}

	void deliverPending(String user) {
		List<EMMessage> list = pending.remove(user);
		if (list != null)
			deliver(list);
	}

	private void deliver(final List<EMMessage> messages) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (EMMessageListener listener : new ArrayList<EMMessageListener>(listeners))
					listener.onMessageReceived(messages);
			}
		});
	}

	private Map<String, EMConversation> conversationsOf(String user) {
		Map<String, EMConversation> map = conversations.get(user);
		if (map == null) {
			map = new HashMap<String, EMConversation>();
			conversations.put(user, map);
		}
		return map;
	}

	private EMConversation conversation(String owner, String peer) {
		EMConversation conversation = conversationsOf(owner).get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer);
			conversationsOf(owner).put(peer, conversation);
		}
		return conversation;
	}
}

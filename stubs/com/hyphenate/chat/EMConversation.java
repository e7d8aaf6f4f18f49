// Stand-in for the Hyphenate chat SDK, which no registry serves: one user's messages with one peer, oldest first. The peer's messages count as unread until marked read.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String id;
	final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String id) {
		this.id = id;
	}

	public String conversationId() {
		return id;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.get(messages.size() - 1);
	}

	public void markAllMessagesAsRead() {
		for (EMMessage message : messages)
			if (message.from.equals(id))
				message.unread = false;
	}

	int unreadCount() {
		int count = 0;
		for (EMMessage message : messages)
			if (message.from.equals(id) && message.unread)
				count++;
		return count;
	}
}

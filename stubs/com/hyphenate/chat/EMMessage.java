// Stand-in for the Hyphenate chat SDK, which no registry serves: a text message between two user ids.
package com.hyphenate.chat;

public class EMMessage {
	final String from;
	final String to;
	private final String text;
	private final long msgTime = System.currentTimeMillis();
	boolean unread = true;

	private EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	/** A text from the signed-in user to the given user id. */
	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(EMClient.getInstance().currentUser, username, content);
	}

	public String getFrom() {
		return from;
	}

	public String getText() {
		return text;
	}

	public long getMsgTime() {
		return msgTime;
	}
}

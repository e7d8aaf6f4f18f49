// Stand-in for the Hyphenate chat SDK, which no registry serves: told on the main thread of messages that reach the signed-in user. Only onMessageReceived is ever called.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
	void onMessageReceived(List<EMMessage> messages);

	void onCmdMessageReceived(List<EMMessage> messages);

	void onMessageRead(List<EMMessage> messages);

	void onMessageDelivered(List<EMMessage> messages);

	void onMessageChanged(EMMessage message, Object change);
}

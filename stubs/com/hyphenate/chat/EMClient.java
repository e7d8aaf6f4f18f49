// Stand-in for the Hyphenate chat SDK, which no registry serves: an in-process chat service, one for the whole process, with no server. Any user id with a password signs in; messages sent to him while he was signed out reach him at sign-in.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {
	private static final EMClient instance = new EMClient();
	private final EMChatManager chatManager = new EMChatManager();
	private final EMGroupManager groupManager = new EMGroupManager();
	String currentUser;

	public static EMClient getInstance() {
		return instance;
	}

	public void login(String user, String pwd, EMCallBack callback) {
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
			callback.onError(1, "用户名或密码为空");
			return;
		}
		currentUser = user;
		chatManager.deliverPending(user);
		callback.onSuccess();
	}

	public void logout(boolean unbindToken) {
		currentUser = null;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	/** There are no groups in the stand-in. */
	public static class EMGroupManager {
		public void loadAllGroups() {
		}
	}
}

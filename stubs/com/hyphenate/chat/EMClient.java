// Stand-in for the Hyphenate chat SDK, which no registry serves: an in-process chat service, one for the whole process, with no server. Any user id with a password signs in; messages sent to him while he was signed out reach him at sign-in. A start signs the last signed-in user back in.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {
	private static final EMClient instance = new EMClient();
	private final EMChatManager chatManager = new EMChatManager();
	private final EMGroupManager groupManager = new EMGroupManager();
	String currentUser;
	private SharedPreferences saved;

	public static EMClient getInstance() {
		return instance;
	}

	/** Starts the service in a new process: no screen listens and no one is signed in, until the user of the last sign-in is signed back in. */
	public void init(Context context, EMOptions options) {
		saved = context.getSharedPreferences("hyphenate", Context.MODE_PRIVATE);
		chatManager.removeAllMessageListeners();
		currentUser = saved.getString("user", null);
		if (currentUser != null)
			chatManager.deliverPending(currentUser);
	}

	public void login(String user, String pwd, EMCallBack callback) {
		if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
			callback.onError(1, "用户名或密码为空");
			return;
		}
		currentUser = user;
		saved.edit().putString("user", user).commit();
		chatManager.deliverPending(user);
		callback.onSuccess();
	}

	public void logout(boolean unbindToken) {
		currentUser = null;
		saved.edit().remove("user").commit();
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

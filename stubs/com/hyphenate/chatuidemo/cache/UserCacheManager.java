// Stand-in for the Hyphenate demo's user cache, which no registry serves: nicknames by user id, in memory, for the conversation list. The avatar is not shown there and is not kept.
package com.hyphenate.chatuidemo.cache;

import java.util.HashMap;
import java.util.Map;

public class UserCacheManager {
	private static final Map<String, String> nicks = new HashMap<String, String>();

	public static void save(String userId, String nick, String avatarUrl) {
		nicks.put(userId, nick);
	}

	public static String getNick(String userId) {
		return nicks.get(userId);
	}
}

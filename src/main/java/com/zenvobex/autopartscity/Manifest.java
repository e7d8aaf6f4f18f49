/*
 * Declares the app's JPush message permission name as a string constant.
 */
package com.zenvobex.autopartscity;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.zenvobex.autopartscity.permission.JPUSH_MESSAGE";
	};
}

/*
 * Holds one tab's title, icon and background values and its content intent, all set once in the
 * constructor and never changed; getIntent returns the same Intent object it was given.
 */
package com.zenvobex.autopartscity.tab;

import android.content.Intent;

/**
 * One tab of TabHostActivity: its title, icon, background and content.
 */
public class TabItem {
	private String title;
	private int icon;
	private int bg;
	private Intent intent;

	public TabItem(String title, int icon, int bg, Intent intent) {
		this.title = title;
		this.icon = icon;
		this.bg = bg;
		this.intent = intent;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public int getBg() {
		return bg;
	}

	public Intent getIntent() {
		return intent;
	}
}

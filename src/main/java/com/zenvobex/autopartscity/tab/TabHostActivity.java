/*
 * Builds a tab screen from subclass hooks in a fixed order: the tabhost layout, then prepare, then
 * an optional top view, then one tab per index. Each tab gets an indicator that the subclass
 * styles and an intent it supplies.
 */
package com.zenvobex.autopartscity.tab;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenvobex.autopartscity.R;

import util.DemoApplication;

/**
 * Bottom-tab screen. Subclasses describe the tabs; the tabs are built in onCreate.
 */
public abstract class TabHostActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering lets DemoApplication.finishActivity close this screen along with the others.
		DemoApplication.addActivity(this);
		// The layout goes first, so getTabWidget() in prepare finds this TabHost.
		setContentView(R.layout.tabhost);
		prepare();
		View top = getTop();
		if (top != null) {
			((ViewGroup) findViewById(R.id.lltop)).addView(top);
		}
		TabHost tabhost = getTabHost();
		for (int p = 0; p < getTabItemCount(); p++) {
			// Passing the tab widget as parent with attach false gives the indicator the right
			// layout params without adding it twice.
			TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tab_indicator, getTabWidget(), false);
			setTabItemTextView(tv, p);
			tabhost.addTab(tabhost.newTabSpec(getTabItemId(p)).setIndicator(tv).setContent(getTabItemIntent(p)));
		}
	}

	public void setCurrentTab(int index) {
		getTabHost().setCurrentTab(index);
	}

	protected abstract void prepare();

	protected abstract void setTabItemTextView(TextView tv, int p);

	protected abstract String getTabItemId(int p);

	protected abstract Intent getTabItemIntent(int p);

	protected abstract int getTabItemCount();

	protected abstract View getTop();
}

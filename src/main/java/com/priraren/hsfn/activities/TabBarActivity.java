/*
 * Hosts three tabs, Teams, Live Stream and News, each running its own activity (TeamsActivity,
 * ScoresActivity and NewsActivity) inside the TabHost from the tab_bar layout. The order of the
 * addTab calls sets the tab order, and the first tab added is the one shown initially.
 */
package com.priraren.hsfn.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.priraren.hsfn.R;

public class TabBarActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_bar);
		
		final TabHost tabHost = getTabHost();	

		Intent intent = new Intent().setClass(this, TeamsActivity.class);
		TabHost.TabSpec spec = tabHost.newTabSpec("Teams").setIndicator("Teams").setContent(intent);
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, ScoresActivity.class);
		spec = tabHost.newTabSpec("Live Stream").setIndicator("Live Stream").setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, NewsActivity.class);
		spec = tabHost.newTabSpec("News").setIndicator("News").setContent(intent);
		tabHost.addTab(spec);
	}
}

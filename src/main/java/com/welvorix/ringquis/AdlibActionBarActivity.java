package com.welvorix.ringquis;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mocoplex.adlib.AdlibManager;

/**
 * This activity wraps ActionBarActivity and sets up some common parts - the ActionBar, a SlidingMenu and an
 * AdlibManager for ads.
 */
public class AdlibActionBarActivity extends ActionBarActivity {
	protected ActionBar actionBar;
	protected SlidingMenu slidingMenu;
	private AdlibManager adlibManager;

	// Sets the view that displays ads.
	public void setAdsContainer(int adContainerId) {
		adlibManager.setAdsContainer(adContainerId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Ad Lib Manager is used for displaying/managing ads.
		this.adlibManager = new AdlibManager();
		// Created first so subclasses can call setAdsContainer after super.onCreate. Calling it
		// earlier throws, because adlibManager is still null.
		this.adlibManager.onCreate(this);

		// Set up the ActionBar
		actionBar = getSupportActionBar();
		// getSupportActionBar returns null when the theme has no action bar, so this activity
		// needs one.
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Set up the SlidingMenu
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(0);
		slidingMenu.setTouchModeAbove(
		1);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(.35f);
		slidingMenu.attachToActivity(this,
		0);
		slidingMenu.setMenu(R.layout.menu);
		slidingMenu.setOnClosedListener(new ContactsFragmentOpener(this));
	}

	@Override
	protected void onDestroy() {
		// The ad manager is released before the activity's own teardown. onPause and onResume
		// follow the same order.
		adlibManager.onDestroy(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		adlibManager.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		adlibManager.onResume(this);
		super.onResume();
	}
}

/*
 * Stand-in for the Adlib ad service's manager, which isn't rebuilt here: it has only the members
 * the app calls and shows no ads.
 */
package com.mocoplex.adlib;

import android.app.Activity;

public class AdlibManager {

	private int adsContainerId;

	public void onCreate(Activity activity) {
	}

	/** Keeps the id of the view the ads would go in; none are shown. */
	public void setAdsContainer(int containerId) {
		adsContainerId = containerId;
	}

	public void onResume(Activity activity) {
	}

	public void onPause() {
	}

	public void onDestroy(Activity activity) {
	}
}

/*
 * Stand-in for the Adlib ad service's manager, which isn't rebuilt here: it has only the members
 * the app calls and shows no ads.
 */
package com.mocoplex.adlib;

import android.app.Activity;

public class AdlibManager {

	public void onCreate(Activity activity) {
	}

	/** No ads are shown, so the container stays empty. */
	public void setAdsContainer(int containerId) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause() {
	}

	public void onDestroy(Activity activity) {
	}
}

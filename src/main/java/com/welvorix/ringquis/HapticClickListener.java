/*
 * Gives virtual-key haptic feedback on the clicked view, then toggles the activity's playback.
 */
package com.welvorix.ringquis;

import android.view.HapticFeedbackConstants;
import android.view.View;

@SuppressWarnings("synthetic-access")
class HapticClickListener implements View.OnClickListener {

	final ConsoleActivity activity;

	HapticClickListener(ConsoleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		activity.togglePlayback();
	}
}

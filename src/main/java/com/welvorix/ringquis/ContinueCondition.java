/*
 * Returns the activity's loaded flag to each progress report, and a dialog cancel clears that
 * flag.
 */
package com.welvorix.ringquis;

import com.welvorix.ringquis.util.ProgressListener;

@SuppressWarnings("synthetic-access")
class ContinueCondition implements ProgressListener {

	final ConsoleActivity activity;

	ContinueCondition(ConsoleActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onProgress(double fractionComplete) {
		return activity.loaded;
	}
}

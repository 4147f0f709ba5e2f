package com.welvorix.ringquis;

import com.welvorix.ringquis.soundfile.ProgressListener;

@SuppressWarnings("synthetic-access")
class ContinueCondition implements ProgressListener {

	final ConsoleActivity activity;

	ContinueCondition(ConsoleActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldContinue(double fractionComplete) {
		return activity.loaded;
	}
}

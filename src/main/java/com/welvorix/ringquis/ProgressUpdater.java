package com.welvorix.ringquis;

import android.view.View;

@SuppressWarnings("synthetic-access")
class ProgressUpdater implements Runnable {

	private final View v;
	final ConsoleActivity activity;

	ProgressUpdater(ConsoleActivity activity, View v) {
		this.activity = activity;
		this.v = v;
	}

	@Override
	public void run() {
		// The pressed handle is read once, so a change while the loop runs is not seen.
		boolean startPressed = activity.picker.getPressedStart();
		// Repeats the step every 200 ms while the flag stays set.
		while (activity.pendingFlag) {

			if (v.getId() == activity.rewindButton.getId()) {
				// Rewind steps back one angle step and wraps to 360 when it goes below zero. For
				// example, angle 90 and step 10 give 80/360 of max progress.
				float angle = activity.picker.getAngle()
						- activity.picker.getAnglePointOne() < 0.0f ? 360.0f
						: activity.picker.getAngle()
								- activity.picker.getAnglePointOne();
				float value = angle / 360 * activity.picker.getMaxProgress();
				activity.picker.setAngleFromValue(startPressed, value);
			} else if (v.getId() == activity.forwardButton.getId()) {
				// Forward adds one step. For example, angle 90 and step 10 give 100/360 of max
				// progress.
				float value = (activity.picker.getAngle() + activity.picker
						.getAnglePointOne()) / 360 * activity.picker.getMaxProgress();
				activity.picker.setAngleFromValue(startPressed, value);
			}
			try {
				Thread.sleep(200);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}

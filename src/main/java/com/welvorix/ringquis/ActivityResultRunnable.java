package com.welvorix.ringquis;

@SuppressWarnings("synthetic-access")
class ActivityResultRunnable implements Runnable {

	final FileLoadThread activity;

	ActivityResultRunnable(FileLoadThread activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Posted only after a successful, uncancelled load, to draw the waveform.
		activity.activity.updateWaveform();
	}
}

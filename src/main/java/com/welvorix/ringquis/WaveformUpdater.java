/*
 * A Runnable that asks the activity held by its FileLoadThread to redraw the waveform.
 */
package com.welvorix.ringquis;

@SuppressWarnings("synthetic-access")
class WaveformUpdater implements Runnable {

	final FileLoadThread loader;

	WaveformUpdater(FileLoadThread loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		// Posted only after a successful, uncancelled load, to draw the waveform.
		loader.activity.updateWaveform();
	}
}

/*
 * Reacts to the circular seek bar. Starting a drag refreshes the playback position and redraws the
 * picker. A progress change during playback either moves the playhead being dragged or follows a
 * moved start or end marker by seeking the player.
 */
package com.welvorix.ringquis;

class ConsoleSeekBarListener implements SeekBarListener {

	final ConsoleActivity activity;

	ConsoleSeekBarListener(ConsoleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStartTracking() {
		activity.updatePlaybackPosition();
		activity.picker.invalidate();
	}

	@Override
	public void onProgressChanged(CircularSeekBar seekBar, int progress) {
		if (activity.picker.hasSoundFile()) {
			if (activity.player != null) {
				if (activity.playing) {
					if (!activity.picker.getPressedPlayback()) {
						// A seek happens only for a marker whose frame actually changed, so an
						// unmoved start never restarts playback.
						if (activity.startFrame != activity.picker.getStartFrame()) {
							activity.startFrame = activity.picker.getStartFrame();
							activity.startMillis = activity.picker.frameToMillis(activity.startFrame);
							activity.seekTo(activity.startMillis);
						}
						if (activity.endFrame != activity.picker.getEndFrame()) {
							activity.endFrame = activity.picker.getEndFrame();
							activity.endMillis = activity.picker.frameToMillis(activity.endFrame);
							// Jump to three seconds before the new end point.
							if (activity.endMillis > 6000) {
								activity.seekTo(activity.endMillis - 3000);
							}
						}
					} else {
						// While the playback handle is pressed, progress is a frame number and is
						// converted to milliseconds for the seek.
						activity.picker.setPlayback(progress);
						activity.seekTo(activity.picker.frameToMillis(progress));
					}
				}
			}
		}
	}
}

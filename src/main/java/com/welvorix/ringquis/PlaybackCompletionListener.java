/*
 * At the end of playback, seeks back to startMillis and plays again if repeat is on and playing is
 * still set. Without repeat, it stops playback.
 */
package com.welvorix.ringquis;

import android.media.MediaPlayer;

@SuppressWarnings("synthetic-access")
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final ConsoleActivity activity;

	PlaybackCompletionListener(ConsoleActivity activity) {
		this.activity = activity;
	}

	@Override
	public synchronized void onCompletion(MediaPlayer player) {
		if (ConsoleActivity.repeat) {
			if (activity.playing) {
				activity.seekTo(activity.startMillis);
				activity.player.start();
			}
		} else {
			activity.stopPlayback();
		}
	}
}

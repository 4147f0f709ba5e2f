/*
 * Logs each player error with its what and extra codes, then stops playback.
 */
package com.welvorix.ringquis;

import android.media.MediaPlayer;
import android.util.Log;

@SuppressWarnings("synthetic-access")
class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

	final ConsoleActivity activity;

	PlaybackErrorListener(ConsoleActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("MediaPlayer", what + ", " + extra);
		activity.stopPlayback();
		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// completion listener.
		return true;
	}
}

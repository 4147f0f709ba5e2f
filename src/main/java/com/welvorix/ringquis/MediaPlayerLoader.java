/*
 * Runs on a background thread. It records the seek test's result from the activity's private
 * preferences, then creates and prepares a music-stream MediaPlayer for the audio file.
 */
package com.welvorix.ringquis;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

@SuppressWarnings("synthetic-access")
class MediaPlayerLoader extends Thread {

	final ConsoleActivity activity;

	MediaPlayerLoader(ConsoleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		activity.ready = SeekTest.isReady(activity.getPreferences(Context.MODE_PRIVATE));
		System.out.println("Seek test done, creating media player.");
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(activity.audioFile.getAbsolutePath());
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepare() is synchronous, so it blocks this background thread rather than the UI
			// thread until the player is ready.
			mediaPlayer.prepare();
			// The player is assigned only after prepare succeeds. On IOException it is released
			// and a read error is posted.
			activity.player = mediaPlayer;
		} catch (final IOException exception) {
			mediaPlayer.release();
			ReadErrorNotifier runnable = new ReadErrorNotifier(this, exception);
			activity.handler.post(runnable);
		}
	}
}

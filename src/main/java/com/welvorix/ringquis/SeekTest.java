/*
 * Decides once, and then remembers, whether MediaPlayer honours a start offset and length given
 * with a file descriptor. isReady returns a stored answer when there is one. Otherwise run writes
 * 400 copies of one MP3 frame to a temporary file, plays only the last 40 through a player whose
 * completion listener sets lastCompletionTime, and polls that time. The answer is committed to the
 * preferences, so later calls never play anything.
 */
package com.welvorix.ringquis;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Tests once whether the MediaPlayer plays an MP3 from a byte offset: a short silent MP3 is played
 * from near its end, and completion must come about when the remaining length says. The answer is
 * kept in the given preferences.
 */
class SeekTest {

	/**
	 * The boolean stored under this key is the whole cache; without it the next isReady runs the
	 * test again.
	 */
	private static final String PREF_KEY = "seek_test_result";
	/** A silent MPEG-1 Layer III frame: 128 kbit/s, 44100 Hz, mono; 1152 samples in 417 bytes. */
	private static final int FRAME_BYTES = 417;
	private static final int FRAMES = 400;
	private static final int PLAYED_FRAMES = 40;
	/**
	 * 40 × 1152 samples × 1000 / 44100 Hz gives 1044 ms in integer arithmetic.
	 */
	private static final int PLAYED_MILLIS = PLAYED_FRAMES * 1152 * 1000 / 44100;
	private static final int TOLERANCE_MILLIS = 1000;

	/** Set by CompletionLogListener when the test player completes. */
	static volatile long lastCompletionTime;

	static boolean isReady(SharedPreferences prefs) {
		if (prefs.contains(PREF_KEY)) {
			return prefs.getBoolean(PREF_KEY, false);
		}
		// run blocks the calling thread while it polls, for up to PLAYED_MILLIS +
		// TOLERANCE_MILLIS, about 2 s.
		boolean result = run();
		prefs.edit().putBoolean(PREF_KEY, result).commit();
		return result;
	}

	private static boolean run() {
		File file = null;
		MediaPlayer player = null;
		try {
			file = File.createTempFile("seektest", ".mp3");
			byte[] frame = new byte[FRAME_BYTES];
			frame[0] = (byte) 0xff;
			frame[1] = (byte) 0xfb;
			frame[2] = (byte) 0x90;
			frame[3] = (byte) 0xc0;
			try (FileOutputStream out = new FileOutputStream(file)) {
				for (int i = 0; i < FRAMES; i++) {
					out.write(frame);
				}
			}
			player = new MediaPlayer();
			try (FileInputStream in = new FileInputStream(file)) {
				// Frame 360 starts at 360 × 417 = 150120 bytes, and 40 × 417 = 16680 bytes cover
				// exactly the last 40 frames.
				long start = (long) (FRAMES - PLAYED_FRAMES) * FRAME_BYTES;
				player.setDataSource(in.getFD(), start, (long) PLAYED_FRAMES * FRAME_BYTES);
			}
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.prepare();
			// Cleared before the listener is set and playback starts, so a non-zero value can only
			// come from this run.
			lastCompletionTime = 0;
			player.setOnCompletionListener(new CompletionLogListener());
			long before = System.currentTimeMillis();
			player.start();
			while (lastCompletionTime == 0
					&& System.currentTimeMillis() - before < PLAYED_MILLIS + TOLERANCE_MILLIS) {
				Thread.sleep(50);
			}
			long elapsed = lastCompletionTime - before;
			Log.i("SeekTest", "Completion after " + elapsed + " ms, expected " + PLAYED_MILLIS);
			// Without a completion the time stays 0 and the answer is false. Otherwise the wait
			// must be within 1000 ms of 1044, so a player that played all 400 frames (about 10.4
			// s) fails.
			return lastCompletionTime != 0 && Math.abs(elapsed - PLAYED_MILLIS) < TOLERANCE_MILLIS;
		} catch (Exception e) {
			Log.e("SeekTest", "Seek test failed", e);
			return false;
		} finally {
			if (player != null) {
				player.release();
			}
			if (file != null) {
				file.delete();
			}
		}
	}
}

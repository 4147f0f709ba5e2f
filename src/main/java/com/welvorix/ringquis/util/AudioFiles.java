/*
 * Gives the MP3 and WAV readers one interface. Static helpers check names and paths; load picks a
 * concrete reader by extension and has it read the file; write reloads an MP3 to change its gains
 * from the save dialog's settings. Callers then ask the loaded object for its rate, frame size and
 * frame count, map frames to byte offsets and copy frame ranges into new files.
 */
package com.welvorix.ringquis.util;

import com.welvorix.ringquis.SaveFileDialog;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * An audio file read as a list of frames: MP3 (Layer III frames) or WAV (16-bit PCM, 1024 samples a
 * frame). load picks the reader by the file's extension.
 */
public abstract class AudioFiles {

	private static final String[] EXTENSIONS = { "mp3", "wav" };

	public static String[] getSupportedExtensions() {
		return EXTENSIONS;
	}

	/** Whether the name ends in a supported extension, in any case. */
	public static boolean isSupportedFile(String name) {
		String lower = name.toLowerCase(Locale.US);
		for (String ext : EXTENSIONS) {
			// The dot is part of the match, so a bare "mp3", or a name ending in "xmp3", is not
			// supported.
			if (lower.endsWith("." + ext)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the file exists and can be read. */
	public static boolean isAvailable(String path) {
		File file = new File(path);
		return file.isFile() && file.canRead();
	}

	/**
	 * Reads the file at path, or returns null when its extension isn't supported. Throws when the
	 * file holds no audio that can be read. A listener answering false stops the reading early.
	 */
	public static AudioFiles load(String path, ProgressListener listener) throws IOException {
		String lower = path.toLowerCase(Locale.US);
		AudioFiles audio;
		// These endings are tested separately from EXTENSIONS, so a new format must be added in
		// both places.
		if (lower.endsWith(".mp3")) {
			audio = new Mp3File();
		} else if (lower.endsWith(".wav")) {
			audio = new WavFile();
		} else {
			return null;
		}
		audio.read(new File(path), listener);
		return audio;
	}

	/**
	 * Applies the save dialog's fades and volume to the MP3 file at path, in place. With no fade
	 * and no volume offset the file stays as it is.
	 */
	public static void write(String path, ProgressListener listener) throws IOException {
		boolean fadeIn = SaveFileDialog.fadeInEnabled;
		boolean fadeOut = SaveFileDialog.fadeOutEnabled;
		int volumeOffset = SaveFileDialog.volumeOffset;
		// Returning before load means a save with no effect never reads the file.
		if (!fadeIn && !fadeOut && volumeOffset == 0) {
			return;
		}
		AudioFiles audio = load(path, listener);
		// The factor is (100 + 10 × offset) / 100: offset -5 gives 0.5 and 3 gives 1.3. A WAV
		// file, or a path load returns null for, is left unchanged.
		if (audio instanceof Mp3File) {
			((Mp3File) audio).changeGains(fadeIn, fadeOut, (100 + 10 * volumeOffset) / 100.0, listener);
		}
	}

	abstract void read(File file, ProgressListener listener) throws IOException;

	public abstract String getFileType();

	public abstract int getSampleRate();

	public abstract int getSamplesPerFrame();

	public abstract int getNumFrames();

	/** The byte where the frame starts, or -1 when that isn't known. */
	public abstract int frameToByteOffset(int frame);

	/** Writes frames startFrame to startFrame + numFrames - 1 to outFile as a file of the same type. */
	public abstract void writeSegment(File outFile, int startFrame, int numFrames) throws IOException;
}

/*
 * Reads an MP3 by scanning its bytes for Layer III frame headers, recording each frame's start in
 * offsets and taking the sample rate and frame size from the first frame. writeSegment uses the
 * offsets to copy whole frames by byte range. changeGains uses them to find each frame's side
 * information, where it shifts the global gain fields and then writes the file back. All work is
 * done on a full in-memory copy of the file.
 */
package com.welvorix.ringquis.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * MPEG-1, -2 and -2.5 Layer III frames, after an ID3v2 tag if there is one.
 */
final class Mp3File extends AudioFiles {

	/**
	 * Indexed by the header's 4-bit bitrate field; 0 and 15 are rejected before any lookup, so 15
	 * entries are enough.
	 */
	private static final int[] BITRATES_V1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	private static final int[] BITRATES_V2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	/**
	 * Indexed by the 2-bit rate field, where 3 is rejected; rateOf halves these rates for MPEG-2
	 * and quarters them for MPEG-2.5.
	 */
	private static final int[] RATES_V1 = { 44100, 48000, 32000 };
	/** Version field of the header: 3 is MPEG-1, 2 MPEG-2, 0 MPEG-2.5. */
	private static final int MPEG1 = 3;
	private static final int FADE_SECONDS = 3;

	private File source;
	private int sampleRate;
	private int samplesPerFrame;
	private int numFrames;
	/** Start of each frame, then the end of the last one. */
	private int[] offsets;

	/** Length of the Layer III frame whose header starts at pos, or -1 when none starts there. */
	private static int frameLength(byte[] data, int pos) {
		// A header needs four bytes, and its first 11 bits must all be set.
		if (pos + 4 > data.length || (data[pos] & 0xff) != 0xff || (data[pos + 1] & 0xe0) != 0xe0) {
			return -1;
		}
		int version = (data[pos + 1] >> 3) & 3;
		int layer = (data[pos + 1] >> 1) & 3;
		int bitrateIndex = (data[pos + 2] >> 4) & 15;
		int rateIndex = (data[pos + 2] >> 2) & 3;
		// Version 1 is reserved, and only layer field 1 (Layer III) is accepted.
		if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
			return -1;
		}
		int padding = (data[pos + 2] >> 1) & 1;
		if (version == MPEG1) {
			// Example: 128 at 44100 Hz gives 144000 × 128 / 44100 = 417 bytes, plus one when the
			// padding bit is set.
			return 144000 * BITRATES_V1[bitrateIndex] / rateOf(version, rateIndex) + padding;
		}
		return 72000 * BITRATES_V2[bitrateIndex] / rateOf(version, rateIndex) + padding;
	}

	private static int rateOf(int version, int rateIndex) {
		// The shift depends on the version: index 0 gives 44100, 22050 for MPEG-2 and 11025 for
		// MPEG-2.5.
		return RATES_V1[rateIndex] >> (version == MPEG1 ? 0 : version == 2 ? 1 : 2);
	}

	private static int id3v2Length(byte[] data) {
		if (data.length < 10 || data[0] != 'I' || data[1] != 'D' || data[2] != '3') {
			return 0;
		}
		// Each size byte carries 7 bits. The size counts the bytes after the 10-byte header, and
		// flag 0x10 adds a 10-byte footer, so a size of 100 gives 110.
		int size = (data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f);
		return 10 + size + ((data[5] & 0x10) != 0 ? 10 : 0);
	}

	@Override
	void read(File file, ProgressListener listener) throws IOException {
		source = file;
		byte[] data = Files.readAllBytes(file.toPath());
		int[] found = new int[64];
		// Scanning starts after the tag, so bytes inside it that look like a frame header are
		// never taken.
		int pos = id3v2Length(data);
		int end = pos;
		while (pos + 4 <= data.length) {
			int length = frameLength(data, pos);
			// When no valid header is here, or the frame would run past the file, the scan moves
			// on one byte; this also drops a truncated last frame.
			if (length <= 0 || pos + length > data.length) {
				pos++;
				continue;
			}
			// The rate and samples per frame come from the first frame only.
			if (numFrames == 0) {
				int version = (data[pos + 1] >> 3) & 3;
				sampleRate = rateOf(version, (data[pos + 2] >> 2) & 3);
				samplesPerFrame = version == MPEG1 ? 1152 : 576;
			}
			// The array grows while one slot is still free, which keeps room for the end offset
			// stored after the loop.
			if (numFrames + 1 >= found.length) {
				found = Arrays.copyOf(found, found.length * 2);
			}
			found[numFrames++] = pos;
			pos += length;
			end = pos;
			// Stopping keeps the frames found so far, and the end of the last one becomes the end
			// offset.
			if (listener != null && !listener.onProgress((double) pos / data.length)) {
				break;
			}
		}
		if (numFrames == 0) {
			throw new IOException("No MP3 frame in " + file);
		}
		found[numFrames] = end;
		offsets = Arrays.copyOf(found, numFrames + 1);
	}

	@Override
	public String getFileType() {
		return "MP3";
	}

	@Override
	public int getSampleRate() {
		return sampleRate;
	}

	@Override
	public int getSamplesPerFrame() {
		return samplesPerFrame;
	}

	@Override
	public int getNumFrames() {
		return numFrames;
	}

	@Override
	public int frameToByteOffset(int frame) {
		// frame == numFrames is allowed and gives the end of the last frame, so it can close a
		// range.
		return frame < 0 || frame > numFrames ? -1 : offsets[frame];
	}

	@Override
	public void writeSegment(File outFile, int startFrame, int numFrames) throws IOException {
		// startFrame + numFrames must be at most the frame count, or the offsets lookup throws.
		// Only frame bytes are copied, never the tag; frames 3 to 6 of 417-byte frames are bytes
		// 1251 up to 2919.
		int from = offsets[startFrame];
		byte[] segment = new byte[offsets[startFrame + numFrames] - from];
		try (RandomAccessFile in = new RandomAccessFile(source, "r");
				FileOutputStream out = new FileOutputStream(outFile)) {
			in.seek(from);
			in.readFully(segment);
			out.write(segment);
		}
	}

	/**
	 * Scales each frame's level by volume, and by a rise from silence over the first frames and a
	 * fall to silence over the last, by changing the frames' global gain (a step is 2^(1/4)).
	 */
	void changeGains(boolean fadeIn, boolean fadeOut, double volume, ProgressListener listener)
			throws IOException {
		byte[] data = Files.readAllBytes(source.toPath());
		// Each fade covers 3 s of frames, but at most half the file: 3 × 44100 / 1152 = 114
		// frames, so a 300-frame file fades over frames 0–113 and 186–299.
		int fadeFrames = Math.min(FADE_SECONDS * sampleRate / samplesPerFrame, numFrames / 2);
		for (int frame = 0; frame < numFrames; frame++) {
			double level = volume;
			if (fadeIn && frame < fadeFrames) {
				level *= (double) frame / fadeFrames;
			}
			if (fadeOut && frame >= numFrames - fadeFrames) {
				level *= (double) (numFrames - 1 - frame) / fadeFrames;
			}
			// The step count is round(4 × log2 level). A level of 0.5 gives -4 and a fade level of
			// 40/114 gives -6. Level 0, at the first and last fade frames, gives -255, which the
			// clamp turns into gain 0.
			int steps = level <= 0 ? -255 : (int) Math.round(4 * Math.log(level) / Math.log(2));
			if (steps != 0) {
				addToGlobalGains(data, offsets[frame], steps);
			}
			if (listener != null) {
				// The listener's answer is not checked here, so this pass always runs to the end.
				listener.onProgress((double) (frame + 1) / numFrames);
			}
		}
		// The file is written only after every frame has changed, so an exception before this
		// leaves it as it was. The steps add to the current gains, so a second call scales again.
		Files.write(source.toPath(), data);
	}

	/** Adds steps to the global gain of every granule and channel of the frame at pos. */
	private static void addToGlobalGains(byte[] data, int pos, int steps) {
		// Protection bit 0 means a 2-byte CRC follows the header; mode 3 is single channel.
		int version = (data[pos + 1] >> 3) & 3;
		boolean crc = (data[pos + 1] & 1) == 0;
		boolean mono = ((data[pos + 3] >> 6) & 3) == 3;
		int channels = mono ? 1 : 2;
		int bit = (pos + 4 + (crc ? 2 : 0)) * 8;
		int blocks;
		int blockBits;
		if (version == MPEG1) {
			// MPEG-1 side info holds main_data_begin (9 bits), private bits (5 for mono, else 3)
			// and 4 scalefactor-selection bits per channel. Then come 59-bit blocks, one per
			// granule and channel, over two granules.
			bit += 9 + (mono ? 5 : 3) + 4 * channels;
			blocks = 2 * channels;
			blockBits = 59;
		} else {
			// MPEG-2 and 2.5 side info holds main_data_begin (8 bits) and 1 or 2 private bits,
			// then one granule of 63-bit blocks, one per channel.
			bit += 8 + (mono ? 1 : 2);
			blocks = channels;
			blockBits = 63;
		}
		for (int block = 0; block < blocks; block++) {
			// Within each block, the global gain follows the 12-bit part2_3_length and the 9-bit
			// big_values.
			int gainBit = bit + block * blockBits + 21;
			int gain = Math.max(0, Math.min(255, getBits(data, gainBit, 8) + steps));
			setBits(data, gainBit, 8, gain);
		}
	}

	private static int getBits(byte[] data, int bit, int count) {
		int value = 0;
		for (int i = bit; i < bit + count; i++) {
			// Bits are counted from the most significant bit of each byte.
			value = value << 1 | (data[i >> 3] >> (7 - (i & 7))) & 1;
		}
		return value;
	}

	private static void setBits(byte[] data, int bit, int count, int value) {
		// Writes from the last bit backwards, taking the lowest bit of value each time.
		for (int i = bit + count - 1; i >= bit; i--, value >>= 1) {
			int mask = 1 << (7 - (i & 7));
			data[i >> 3] = (byte) ((value & 1) != 0 ? data[i >> 3] | mask : data[i >> 3] & ~mask);
		}
	}
}

/*
 * Builds small audio files on disk for the tests: MP3 files of fixed-size frames with a chosen
 * global gain, and mono 16-bit WAV files. Each MP3 uses one of two header constants. mp3 writes
 * frames whose gain fields sit at the offsets gainBits returns, setGain packs a value into them
 * and gain reads one back, so a test can check how the app rewrote a saved file.
 */
package com.welvorix.ringquis;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Makes the MP3 and WAV files the tests read: Layer III frames and 16-bit PCM. */
final class Sounds {

	/** MPEG-1, 128 kbit/s, 44100 Hz: 417 bytes a frame. */
	static final byte[] MPEG1_STEREO = { (byte) 0xff, (byte) 0xfb, (byte) 0x90, 0x00 };
	/** MPEG-2, 64 kbit/s, 22050 Hz, mono: 208 bytes a frame. */
	static final byte[] MPEG2_MONO = { (byte) 0xff, (byte) 0xf3, (byte) 0x80, (byte) 0xc0 };

	/** Frames of the given header; each frame's last byte is its index, its global gains are gain. */
	static File mp3(File file, byte[] header, int frames, int gain, byte[] prefix) throws IOException {
		// The header is compared by reference, so only the MPEG1_STEREO array itself gives
		// 417-byte frames; any other array gives 208.
		int length = header == MPEG1_STEREO ? 417 : 208;
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(prefix);
			for (int i = 0; i < frames; i++) {
				// A new array starts all zero, which setGain relies on since it only sets bits.
				byte[] frame = new byte[length];
				System.arraycopy(header, 0, frame, 0, 4);
				for (int bit : gainBits(header)) {
					setGain(frame, bit, gain);
				}
				// The index is stored as a byte, so it wraps after 255.
				frame[length - 1] = (byte) i;
				out.write(frame);
			}
		}
		return file;
	}

	static File mp3(File file, int frames) throws IOException {
		return mp3(file, MPEG1_STEREO, frames, 150, new byte[0]);
	}

	/** Bit positions of the global gains in a frame without CRC, from the side-info layout. */
	static int[] gainBits(byte[] header) {
		// Offsets count bits from the frame's start, with 32 skipping the 4-byte header; the
		// stereo gains sit 59 bits apart.
		return header == MPEG1_STEREO ? new int[] { 32 + 20 + 21, 32 + 20 + 59 + 21, 32 + 20 + 118 + 21, 32 + 20 + 177 + 21 }
				: new int[] { 32 + 9 + 21 };
	}

	static int gain(byte[] data, int bit) {
		int value = 0;
		for (int i = bit; i < bit + 8; i++) {
			// Reads bits most significant first; for bit 73 that is byte 9, shifted right by 6.
			value = value << 1 | (data[i >> 3] >> (7 - (i & 7))) & 1;
		}
		return value;
	}

	private static void setGain(byte[] data, int bit, int gain) {
		for (int i = 0; i < 8; i++) {
			if ((gain >> (7 - i) & 1) != 0) {
				// Only sets bits and never clears them, so the target bits must start at zero.
				data[(bit + i) >> 3] |= 1 << (7 - ((bit + i) & 7));
			}
		}
	}

	/** Mono 16-bit PCM at 8000 Hz; sample i has the value i. */
	static File wav(File file, int samples) throws IOException {
		// 44 header bytes, then 2 bytes per sample.
		ByteBuffer data = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
		data.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16);
		// PCM, one channel, 8000 Hz, 16000 bytes a second, 2-byte blocks, 16 bits a sample.
		data.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
		data.put("data".getBytes()).putInt(samples * 2);
		for (int i = 0; i < samples; i++) {
			// Values past 32767 wrap when cast to short.
			data.putShort((short) i);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data.array());
		}
		return file;
	}
}

/*
 * Reads a WAV by walking its RIFF chunks up to the data chunk, keeping the format fields and the
 * position of the sample bytes without loading them. A frame is a fixed run of 1024 sample frames
 * over those bytes. writeSegment reads one run of bytes from there and writes it after a fresh
 * 44-byte header.
 */
package com.welvorix.ringquis.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 16-bit PCM WAV, mono or stereo, read as frames of 1024 samples.
 */
final class WavFile extends AudioFiles {

	private static final int SAMPLES_PER_FRAME = 1024;

	private File source;
	private int sampleRate;
	private int channels;
	private int blockAlign;
	private long dataOffset;
	private long dataLength;

	@Override
	void read(File file, ProgressListener listener) throws IOException {
		source = file;
		boolean pcm = false;
		boolean data = false;
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			byte[] header = new byte[12];
			// A file shorter than 12 bytes makes readFully throw an EOFException, an IOException
			// like the other failures.
			in.readFully(header);
			if (!"RIFF".equals(new String(header, 0, 4, "US-ASCII"))
					|| !"WAVE".equals(new String(header, 8, 4, "US-ASCII"))) {
				throw new IOException("Not a WAV file: " + file);
			}
			byte[] chunk = new byte[8];
			while (!data && in.getFilePointer() + 8 <= in.length()) {
				in.readFully(chunk);
				String id = new String(chunk, 0, 4, "US-ASCII");
				// Sizes are unsigned 32-bit, and an odd-sized chunk is followed by a pad byte, so
				// next is where the following chunk header starts.
				long size = littleEndian(chunk, 4, 4) & 0xffffffffL;
				long next = in.getFilePointer() + size + (size & 1);
				if (id.equals("fmt ") && size >= 16) {
					byte[] format = new byte[16];
					in.readFully(format);
					channels = (int) littleEndian(format, 2, 2);
					sampleRate = (int) littleEndian(format, 4, 4);
					blockAlign = (int) littleEndian(format, 12, 2);
					// Only format 1 with 16 bits, 1 or 2 channels and 2 bytes per channel per
					// sample frame counts as PCM; a later fmt chunk replaces an earlier one.
					pcm = littleEndian(format, 0, 2) == 1 && littleEndian(format, 14, 2) == 16
							&& (channels == 1 || channels == 2) && blockAlign == 2 * channels;
				} else if (id.equals("data")) {
					// The loop ends at the data chunk, so a file whose fmt chunk comes after it is
					// rejected.
					data = true;
					dataOffset = in.getFilePointer();
					// Clipped to what the file holds, so a truncated data chunk still loads.
					dataLength = Math.min(size, in.length() - dataOffset);
				}
				in.seek(next);
				if (listener != null && !listener.onProgress(Math.min(1.0, (double) next / in.length()))) {
					break;
				}
			}
		}
		// A listener stop before the data chunk also ends up here.
		if (!pcm || !data) {
			throw new IOException("No 16-bit PCM data in " + file);
		}
	}

	private static long littleEndian(byte[] bytes, int offset, int count) {
		long value = 0;
		for (int i = count - 1; i >= 0; i--) {
			// Bytes are combined from the last one down, so 0x40, 0x1f reads as 0x1f40 = 8000.
			value = value << 8 | (bytes[offset + i] & 0xff);
		}
		return value;
	}

	@Override
	public String getFileType() {
		return "WAV";
	}

	@Override
	public int getSampleRate() {
		return sampleRate;
	}

	@Override
	public int getSamplesPerFrame() {
		return SAMPLES_PER_FRAME;
	}

	@Override
	public int getNumFrames() {
		long frameBytes = (long) blockAlign * SAMPLES_PER_FRAME;
		// Rounded up, so a short last frame still counts: 24000 mono samples make 48000 bytes, and
		// (48000 + 2047) / 2048 = 24 frames.
		return (int) ((dataLength + frameBytes - 1) / frameBytes);
	}

	/** Raw PCM can't be played from a byte offset, so no offset is known. */
	@Override
	public int frameToByteOffset(int frame) {
		return -1;
	}

	@Override
	public void writeSegment(File outFile, int startFrame, int numFrames) throws IOException {
		long frameBytes = (long) blockAlign * SAMPLES_PER_FRAME;
		// Both bounds are clipped to the data, so a range past the end gives a short or empty file
		// rather than an error. Start 2 with 3 frames of 2048 bytes copies bytes 4096 to 10239.
		long from = Math.min(dataLength, startFrame * frameBytes);
		byte[] samples = new byte[(int) Math.min(dataLength - from, numFrames * frameBytes)];
		try (RandomAccessFile in = new RandomAccessFile(source, "r");
				DataOutputStream out = new DataOutputStream(new FileOutputStream(outFile))) {
			in.seek(dataOffset + from);
			in.readFully(samples);
			out.writeBytes("RIFF");
			// DataOutputStream writes big-endian, so each number is byte-reversed into WAV's
			// little-endian order; 36 is the number of header bytes after this field, before the
			// samples.
			out.writeInt(Integer.reverseBytes(36 + samples.length));
			out.writeBytes("WAVEfmt ");
			out.writeInt(Integer.reverseBytes(16));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes((short) channels));
			out.writeInt(Integer.reverseBytes(sampleRate));
			// The byte rate is the sample rate times the bytes per sample frame.
			out.writeInt(Integer.reverseBytes(sampleRate * blockAlign));
			out.writeShort(Short.reverseBytes((short) blockAlign));
			out.writeShort(Short.reverseBytes((short) 16));
			out.writeBytes("data");
			out.writeInt(Integer.reverseBytes(samples.length));
			out.write(samples);
		}
	}
}

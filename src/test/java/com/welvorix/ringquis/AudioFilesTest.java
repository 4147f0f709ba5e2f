/*
 * Robolectric tests of the audio readers, run on files that Sounds builds in a temporary folder.
 * They cover frame counts and offsets, segment copies, tag skipping, rejection of unsupported or
 * unreadable files, in-place gain changes and the cached seek test. The expected values follow
 * from the frame sizes the readers compute: 417 bytes for the MPEG-1 frames and 208 for the MPEG-2
 * ones.
 */
package com.welvorix.ringquis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvorix.ringquis.util.AudioFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AudioFilesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void anMp3SegmentHoldsExactlyTheChosenFrames() throws Exception {
		// Ten 417-byte frames with no tag, as the expected offsets show.
		File file = Sounds.mp3(folder.newFile("a.mp3"), 10);
		AudioFiles mp3 = AudioFiles.load(file.getPath(), null);
		assertEquals("MP3 44100 1152 10", mp3.getFileType() + " " + mp3.getSampleRate() + " "
				+ mp3.getSamplesPerFrame() + " " + mp3.getNumFrames());
		assertEquals(417 * 3, mp3.frameToByteOffset(3));
		// Frame 10 equals the frame count and gives the end of the file; only frames beyond it, or
		// below 0, give -1.
		assertEquals(417 * 10, mp3.frameToByteOffset(10));
		assertEquals(-1, mp3.frameToByteOffset(11));
		assertEquals(-1, mp3.frameToByteOffset(-1));
		File out = folder.newFile("out.mp3");
		mp3.writeSegment(out, 3, 4);
		// Frames 3 to 6 are bytes 1251 up to 2919.
		assertArrayEquals(Arrays.copyOfRange(Files.readAllBytes(file.toPath()), 3 * 417, 7 * 417),
				Files.readAllBytes(out.toPath()));
	}

	@Test
	public void mpeg2FramesAfterAnId3TagAreRead() throws Exception {
		// An ID3v2 tag of 100 bytes whose content looks like a frame header
		byte[] tag = new byte[110];
		// The last size byte is 100, so the tag spans 110 bytes.
		System.arraycopy(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 100 }, 0, tag, 0, 10);
		// This frame header inside the tag must not be taken, since the reader starts scanning at
		// 110.
		System.arraycopy(Sounds.MPEG1_STEREO, 0, tag, 20, 4);
		File file = Sounds.mp3(folder.newFile("b.mp3"), Sounds.MPEG2_MONO, 5, 150, tag);
		AudioFiles mp3 = AudioFiles.load(file.getPath(), null);
		// MPEG-2 frames carry 576 samples at half the MPEG-1 rate.
		assertEquals("22050 576 5", mp3.getSampleRate() + " " + mp3.getSamplesPerFrame() + " " + mp3.getNumFrames());
		assertEquals(110, mp3.frameToByteOffset(0));
		// The end offset is the tag plus five 208-byte frames.
		assertEquals(110 + 5 * 208, mp3.frameToByteOffset(5));
	}

	@Test
	public void aWavSegmentIsAWavOfThoseFramesSamples() throws Exception {
		// 24000 samples at 8000 Hz make (48000 + 2047) / 2048 = 24 frames.
		File file = Sounds.wav(folder.newFile("c.wav"), 8000 * 3);
		AudioFiles wav = AudioFiles.load(file.getPath(), null);
		assertEquals("WAV 8000 1024 24 -1", wav.getFileType() + " " + wav.getSampleRate() + " "
				+ wav.getSamplesPerFrame() + " " + wav.getNumFrames() + " " + wav.frameToByteOffset(1));
		File out = folder.newFile("out.wav");
		wav.writeSegment(out, 2, 3);
		AudioFiles segment = AudioFiles.load(out.getPath(), null);
		assertEquals("8000 3", segment.getSampleRate() + " " + segment.getNumFrames());
		byte[] samples = Files.readAllBytes(out.toPath());
		// Frames 2 to 4 are 3 × 1024 mono 16-bit samples after the 44-byte header.
		assertEquals(44 + 3 * 1024 * 2, samples.length);
		// The first and last samples, read as little-endian, are 2048 and 5119: the index of the
		// first sample of frame 2 and of the last sample of frame 4.
		assertEquals(2048, (samples[44] & 0xff) | samples[45] << 8);
		assertEquals(5119, (samples[samples.length - 2] & 0xff) | samples[samples.length - 1] << 8);
	}

	@Test
	public void onlySupportedReadableAudioLoads() throws Exception {
		assertTrue(AudioFiles.isSupportedFile("/music/Song.MP3"));
		assertFalse(AudioFiles.isSupportedFile("/music/song.ogg"));
		// The file holds MP3 frames, yet the .ogg ending alone makes load return null.
		assertNull(AudioFiles.load(Sounds.mp3(folder.newFile("d.ogg"), 5).getPath(), null));
		assertFalse(AudioFiles.isAvailable(new File(folder.getRoot(), "missing.mp3").getPath()));

		File eightBit = Sounds.wav(folder.newFile("e.wav"), 100);
		byte[] data = Files.readAllBytes(eightBit.toPath());
		// With the fmt chunk first, byte 34 is offset 14 of its body, the bits per sample, so the
		// file is no longer 16-bit.
		data[34] = 8;
		Files.write(eightBit.toPath(), data);
		File noData = Sounds.wav(folder.newFile("f.wav"), 100);
		// 36 bytes keep the RIFF header and a 16-byte fmt chunk but drop the data chunk.
		Files.write(noData.toPath(), Arrays.copyOf(Files.readAllBytes(noData.toPath()), 36));
		File noFrame = folder.newFile("g.mp3");
		Files.write(noFrame.toPath(), "no audio here".getBytes());
		for (File file : new File[] { eightBit, noData, noFrame }) {
			try {
				AudioFiles.load(file.getPath(), null);
				fail(file.getName());
			} catch (IOException expected) {
			}
		}
	}

	@Test
	public void volumeMovesEveryMpeg2FramesGainAndNoEffectKeepsTheFile() throws Exception {
		File file = Sounds.mp3(folder.newFile("h.mp3"), Sounds.MPEG2_MONO, 5, 150, new byte[0]);
		byte[] before = Files.readAllBytes(file.toPath());
		SaveFileDialog.volumeOffset = 0;
		// With no fades and offset 0, write returns before reading, and the bytes stay equal.
		AudioFiles.write(file.getPath(), null);
		assertArrayEquals(before, Files.readAllBytes(file.toPath()));

		// Offset -5 gives a factor of 0.5, and round(4 × log2 0.5) = -4 steps for every frame.
		SaveFileDialog.volumeOffset = -5;
		AudioFiles.write(file.getPath(), null);
		// Reset at once, because the static offset would otherwise carry into later saves.
		SaveFileDialog.volumeOffset = 0;
		byte[] after = Files.readAllBytes(file.toPath());
		for (int frame = 0; frame < 5; frame++) {
			// 50 % is four steps of 2^(1/4) down
			assertEquals(146, Sounds.gain(after, frame * 208 * 8 + Sounds.gainBits(Sounds.MPEG2_MONO)[0]));
		}
	}

	@Test
	public void theSeekTestRunsOnceAndKeepsItsAnswer() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("seek", Context.MODE_PRIVATE);
		boolean answer = SeekTest.isReady(prefs);
		// The default !answer comes back only if nothing was stored, so this shows the result was
		// kept.
		assertEquals(answer, prefs.getBoolean("seek_test_result", !answer));
		prefs.edit().putBoolean("seek_test_result", !answer).commit();
		// Flipping the stored value and getting it back shows that the second call read it instead
		// of testing again.
		assertEquals(!answer, SeekTest.isReady(prefs));
	}
}

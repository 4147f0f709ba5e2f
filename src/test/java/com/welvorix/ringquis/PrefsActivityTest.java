/*
 * Exercises the settings screen by tapping its preference rows the way a user would. The tests
 * pick default sounds through the ringtone picker, turn on the volume control and check it in the
 * editor's save dialog, and open the feedback mail. setUp builds PrefsActivity after Start
 * registers the providers, and shadow activity results play the picker's part.
 */
package com.welvorix.ringquis;

import static com.welvorix.ringquis.Start.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.Preference;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PrefsActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private PrefsActivity prefs;

	@Before
	public void setUp() {
		Start.setUpDevice();
		prefs = Robolectric.buildActivity(PrefsActivity.class).setup().get();
	}

	/** Taps the preference's row, as a user does. */
	private void tap(String key) {
		ListView list = prefs.getListView();
		// Walks the adapter rather than the visible children, so rows off screen still count; an
		// unknown key fails with the key as the message.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Preference
					&& key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
				shadowOf(list).performItemClick(i);
				idle();
				return;
			}
		}
		throw new AssertionError(key);
	}

	@Test
	public void aPickedSoundBecomesTheDefaultAndShowsItsTitle() throws Exception {
		String[] keys = { "default_ringtone", "default_notification" };
		String[] settings = { Settings.System.RINGTONE, Settings.System.NOTIFICATION_SOUND };
		// Round 0 sets the ringtone and round 1 the notification sound; the inserted sounds get
		// ids 1 and 2.
		for (int i = 0; i < 2; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.Media.TITLE, "Sound " + i);
			values.put(MediaStore.Audio.Media.DATA, Sounds.mp3(folder.newFile(i + ".mp3"), 10).getPath());
			Uri sound = prefs.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

			tap(keys[i]);
			Intent picker = shadowOf(prefs).getNextStartedActivity();
			assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
			shadowOf(prefs).receiveResult(picker, Activity.RESULT_OK,
					new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
			idle();
			assertTrue(Settings.System.getString(prefs.getContentResolver(), settings[i])
					.matches("content://(0@)?media/external/audio/media/" + (i + 1)));
			assertEquals("Sound " + i, prefs.findPreference(keys[i]).getSummary().toString());
		}
	}

	@Test
	public void theVolumeBoxShowsTheVolumeBarWhenSaving() throws Exception {
		// Tapping the volume preference turns the volume bar on in the save dialog.
		tap("volume");
		ConsoleActivity editor = ConsoleActivityTest.load(Sounds.mp3(folder.newFile("song.mp3"), 100));
		Dialog dialog = ConsoleActivityTest.saveDialog(editor);
		SeekBar volume = dialog.findViewById(R.id.seekbar);
		TextView label = dialog.findViewById(R.id.seekbar_text);
		assertEquals(View.VISIBLE, volume.getVisibility());
		assertEquals("100%", label.getText().toString());
		// Progress 10 is expected to read 150%, up from 100% at the start.
		volume.setProgress(10);
		assertEquals("150%", label.getText().toString());
		dialog.findViewById(R.id.alarm).performClick();
		dialog.findViewById(R.id.save).performClick();
		Start.waitFor(editor::isFinishing);
		// 150 % is two steps of 2^(1/4) up on every frame
		byte[] saved = Files.readAllBytes(new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_ALARMS), "song - Alarm.mp3").toPath());
		// Sounds.mp3 writes gain 150, so 152 is the raised value. The second check reads frame 99,
		// the last of 100, at 99 × 417 bytes × 8 bits past the start.
		for (int bit : Sounds.gainBits(Sounds.MPEG1_STEREO)) {
			assertEquals(152, Sounds.gain(saved, bit));
			assertEquals(152, Sounds.gain(saved, 99 * 417 * 8 + bit));
		}
	}

	@Test
	public void feedbackWritesAMail() {
		tap("feedback");
		Intent mail = shadowOf(prefs).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// Feedback opens a mail composer through ACTION_SENDTO with a prefilled subject.
		assertTrue(mail.getData().toString().startsWith("mailto:feedback%40support.example?subject=Ringquis%20Feedback"));
	}
}

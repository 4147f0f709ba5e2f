/*
 * Robolectric tests of the editor activity, opened on a temporary sound file. They cover loading
 * and its failures, cancelling, dragging the ring's handles, playing, and saving with its
 * follow-up dialogs. open starts the activity with an edit intent for the file's path. Loading and
 * saving finish off the test's thread, so load and the other helpers wait through Start.waitFor
 * for the state those steps produce. saveDialog and save drive the Save action and its dialog, and
 * alert finds a shown alert by its text.
 */
package com.welvorix.ringquis;

import static com.welvorix.ringquis.Start.idle;
import static com.welvorix.ringquis.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConsoleActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		// Runs before every test, so each one starts from the same device setup.
		Start.setUpDevice();
	}

	static ConsoleActivity open(File file) {
		Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(file.getAbsolutePath()));
		// setup() takes the activity through create, start and resume, which starts the load.
		return Robolectric.buildActivity(ConsoleActivity.class, intent).setup().get();
	}

	static ConsoleActivity load(File file) {
		ConsoleActivity activity = open(file);
		// Loading ends on another thread, so the test goes on only once the picker holds the file
		// and a player exists.
		waitFor(() -> activity.picker.hasSoundFile() && activity.player != null);
		return activity;
	}

	/** Waits for an alert showing the text and gives it. */
	static AlertDialog alert(String text) {
		// A one-element array lets the lambda hand back the dialog it found.
		AlertDialog[] found = new AlertDialog[1];
		waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				// Matches part of the message, and only in dialogs that are still showing.
				if (dialog instanceof AlertDialog && dialog.isShowing()
						&& String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains(text)) {
					found[0] = (AlertDialog) dialog;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	@Test
	public void loadsMp3AndWavOverTheirLength() throws Exception {
		ConsoleActivity mp3 = load(Sounds.mp3(folder.newFile("song.mp3"), 300));
		// 300 frames of 1152 samples at 44100 Hz last 345600 / 44.1 = 7836.7 ms, which rounds to
		// 7837.
		assertEquals(300, mp3.picker.getMaxFrame());
		assertEquals(7837, mp3.picker.frameToMillis(300));
		assertEquals(300, mp3.picker.getEndFrame());
		// The progress dialog is closed once the load is done.
		assertFalse(mp3.progressDialog.isShowing());

		ConsoleActivity wav = load(Sounds.wav(folder.newFile("tone.WAV"), 8000 * 3));
		assertEquals(24, wav.picker.getMaxFrame());
		// 24 frames of 1024 samples at 8000 Hz last 3072 ms.
		assertEquals(3072, wav.picker.frameToMillis(24));
	}

	@Test
	public void reportsFilesItCannotLoad() throws Exception {
		open(Sounds.mp3(folder.newFile("noextension"), 10));
		// A path with no extension, one with an unsupported extension and an MP3 with no frames
		// each end in their own alert.
		alert("The file has no extension.");

		open(Sounds.mp3(folder.newFile("song.ogg"), 10));
		alert("This type of file is not supported: ogg");

		File corrupt = folder.newFile("corrupt.mp3");
		// 2000 zero bytes hold no frame header, so the MP3 reader throws.
		java.nio.file.Files.write(corrupt.toPath(), new byte[2000]);
		ConsoleActivity activity = open(corrupt);
		// Confirming the read-failure alert closes the editor.
		alert("The file could not be read.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancellingTheLoadClosesTheEditor() throws Exception {
		// A pipe holds the load until the dialog has been cancelled
		File pipe = new File(folder.getRoot(), "song.mp3");
		// Needs a system with mkfifo; reading the pipe blocks until something writes to it.
		assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
		ConsoleActivity activity = open(pipe);
		// The back key cancels while the load is still blocked.
		activity.progressDialog.onBackPressed();
		idle();
		assertFalse(activity.progressDialog.isShowing());
		// Writing unblocks the load, which then finishes the activity instead of showing the file.
		java.nio.file.Files.write(pipe.toPath(), java.nio.file.Files.readAllBytes(
				Sounds.mp3(folder.newFile("source.mp3"), 100).toPath()));
		waitFor(activity::isFinishing);
		assertFalse(activity.picker.hasSoundFile());
	}

	@Test
	public void draggingAHandleMovesItsFrameAndHeldButtonsStep() throws Exception {
		ConsoleActivity activity = load(Sounds.mp3(folder.newFile("song.mp3"), 1000));
		CircularSeekBar picker = activity.picker;
		// A 1000-frame file starts with the end handle at 250, a quarter turn.
		assertEquals(250, picker.getEndFrame());
		// Drawing once fills in the ring's geometry, which the private fields read below hold.
		picker.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(picker.getWidth(),
				picker.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
		float radius = org.robolectric.util.ReflectionHelpers.getField(picker, "radius");
		assertTrue("radius " + radius, radius > 0);
		// A first measure pass, before any layout, gives the ring the same size
		CircularSeekBar fresh = new CircularSeekBar(activity);
		fresh.measure(View.MeasureSpec.makeMeasureSpec(picker.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(picker.getHeight(), View.MeasureSpec.EXACTLY));
		assertEquals(radius, (float) org.robolectric.util.ReflectionHelpers.getField(fresh, "radius"), 0);
		float x = org.robolectric.util.ReflectionHelpers.getField(picker, "otherHandleX");
		float y = org.robolectric.util.ReflectionHelpers.getField(picker, "otherHandleY");
		float centerX = org.robolectric.util.ReflectionHelpers.getField(picker, "centerX");
		float centerY = org.robolectric.util.ReflectionHelpers.getField(picker, "centerY");
		// The end handle, drawn at 3 o'clock, dragged from where it is drawn to 6 o'clock
		touch(picker, android.view.MotionEvent.ACTION_DOWN, x, y);
		// Moving to the bottom of the ring, half a turn, puts the end at 500 while the start stays
		// at 0.
		touch(picker, android.view.MotionEvent.ACTION_MOVE, centerX, centerY + radius);
		touch(picker, android.view.MotionEvent.ACTION_UP, centerX, centerY + radius);
		assertEquals(0, picker.getStartFrame());
		assertEquals(500, picker.getEndFrame());
		// 500 × 1152 / 44100 = 13.061 s.
		assertEquals("00:00.000 - 00:13.061", picker.formatTime(picker.getStartFrame()) + " - "
				+ picker.formatTime(picker.getEndFrame()));

		// Forward held steps the selected handle by 0.1 s each 200 ms
		touch(activity.forwardButton, android.view.MotionEvent.ACTION_DOWN, 1, 1);
		// The button is held for 500 ms. 0.1 s is 44100 × 0.1 / 1152 ≈ 4 frames, so at most four
		// steps move the end by at most 16 frames.
		Thread.sleep(500);
		touch(activity.forwardButton, android.view.MotionEvent.ACTION_UP, 1, 1);
		// The wait after release shows that stepping has stopped before the end is read.
		Thread.sleep(300);
		int end = picker.getEndFrame();
		assertTrue("end " + end, end > 500 && end <= 500 + 4 * 4);
		touch(activity.rewindButton, android.view.MotionEvent.ACTION_DOWN, 1, 1);
		Thread.sleep(300);
		touch(activity.rewindButton, android.view.MotionEvent.ACTION_UP, 1, 1);
		// Rewind moves the same selected handle back.
		assertTrue(picker.getEndFrame() < end);

		// A progress set from outside moves the selected handle there
		picker.updateProgress(false, 750);
		assertEquals(750, picker.getEndFrame());
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time are 0 and there is no meta state; only the action and position
		// matter here.
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void playsAndPausesTheSelection() throws Exception {
		ConsoleActivity activity = load(Sounds.mp3(folder.newFile("song.mp3"), 100));
		// Static, so it is set before playing starts.
		ConsoleActivity.repeat = false;
		activity.findViewById(R.id.play).performClick();
		assertTrue(activity.player.isPlaying());
		// Playing from the selection's start goes on when the screen draws its position
		activity.picker.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888)));
		assertTrue(activity.playing);
		assertEquals(R.drawable.ic_dock_pause,
				shadowOf(((android.widget.ImageButton) activity.findViewById(R.id.play)).getDrawable()).getCreatedFromResId());

		activity.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
		assertFalse(activity.playing);
		assertFalse(activity.player.isPlaying());

		activity.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
		assertTrue(activity.playing);
		// Advancing the main looper by 3 s outlasts the 2612 ms file (100 × 1152 / 44100), so with
		// repeat off the playback ends and the icon returns to play.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(activity.playing);
		assertEquals(R.drawable.ic_dock_play,
				shadowOf(((android.widget.ImageButton) activity.findViewById(R.id.play)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void savesTheSelectionUnderAUniqueNameWithItsMediaRow() throws Exception {
		ConsoleActivity activity = load(Sounds.mp3(folder.newFile("song.mp3"), 100));
		Dialog dialog = saveDialog(activity);
		EditText name = dialog.findViewById(R.id.filename);
		// The default name is the file's base name plus the chosen type.
		assertEquals("song - Ringtone", name.getText().toString());
		dialog.findViewById(R.id.notification).performClick();
		assertEquals("song - Notification", name.getText().toString());
		name.setText("");
		dialog.findViewById(R.id.save).performClick();
		// An empty name is refused: the hint asks for a name and the dialog stays open.
		assertEquals("Enter a file name", name.getHint().toString());
		assertTrue(dialog.isShowing());

		// The second save under the same name gets " (1)" before the extension.
		for (String expected : new String[] { "Clip.mp3", "Clip (1).mp3" }) {
			dialog = saveDialog(activity);
			dialog.findViewById(R.id.notification).performClick();
			((EditText) dialog.findViewById(R.id.filename)).setText("Clip");
			dialog.findViewById(R.id.save).performClick();
			alert("Make it the default notification sound?").dismiss();
			File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS),
					expected);
			// The whole file is 100 frames of 417 bytes.
			assertEquals(100 * 417, saved.length());
			try (Cursor row = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { "title", "is_ringtone", "is_notification", "is_alarm" }, "_data = ?",
					new String[] { saved.getPath() }, null)) {
				assertTrue(row.moveToFirst());
				assertEquals(expected.replace(".mp3", ""), row.getString(0));
				// The row's title drops the extension, and only the notification flag is set.
				assertEquals("0 1 0", row.getInt(1) + " " + row.getInt(2) + " " + row.getInt(3));
			}
		}
	}

	@Test
	public void fadesChosenInTheDialogSilenceTheClipsEnds() throws Exception {
		ConsoleActivity activity = load(Sounds.mp3(folder.newFile("song.mp3"), 300));
		Dialog dialog = saveDialog(activity);
		dialog.findViewById(R.id.fadein).performClick();
		dialog.findViewById(R.id.fadeout).performClick();
		dialog.findViewById(R.id.alarm).performClick();
		dialog.findViewById(R.id.save).performClick();
		waitFor(activity::isFinishing);
		byte[] saved = java.nio.file.Files.readAllBytes(new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_ALARMS), "song - Alarm.mp3").toPath());
		int[] bits = Sounds.gainBits(Sounds.MPEG1_STEREO);
		// Frame 0's first block and frame 299's fourth block (two granules by two channels) are at
		// fade level 0, so their gains clamp to 0.
		assertEquals(0, Sounds.gain(saved, bits[0]));
		assertEquals(0, Sounds.gain(saved, 299 * 417 * 8 + bits[3]));
		// Frame 40 is inside the 114-frame fade-in, so its gain is lowered.
		assertTrue(Sounds.gain(saved, 40 * 417 * 8 + bits[0]) < 150);
		// Frame 150 lies between the fades (0–113 and 186–299), so its step count is 0 and the
		// frame is not touched.
		assertEquals(150, Sounds.gain(saved, 150 * 417 * 8 + bits[0]));
	}

	@Test
	public void aClipOfAFewBytesIsDeletedAndReported() throws Exception {
		// A one-frame clip is only 417 bytes, which the save refuses as too small.
		ConsoleActivity activity = load(Sounds.mp3(folder.newFile("tiny.mp3"), 1));
		save(activity, R.id.alarm);
		alert("The selection is too small to save.");
		// The refused clip leaves no file behind.
		assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS),
				"tiny - Alarm.mp3").exists());
	}

	@Test
	public void eachSavedTypeIsFollowedUp() throws Exception {
		ConsoleActivity ringtone = load(Sounds.mp3(folder.newFile("ring.mp3"), 100));
		save(ringtone, R.id.ringtone);
		Dialog choices = ShadowDialog.getLatestDialog();
		// A ringtone save offers its follow-up choices in a dialog of their own.
		assertTrue(choices instanceof AfterSaveActionDialog);
		choices.findViewById(R.id.make_default).performClick();
		idle();
		// The default becomes a media content URI, which may carry a 0@ user prefix.
		assertTrue(Settings.System.getString(ringtone.getContentResolver(), Settings.System.RINGTONE)
				.matches("content://(0@)?media/external/audio/media/\\d+"));
		assertTrue(ringtone.isFinishing());

		ConsoleActivity closed = load(Sounds.mp3(folder.newFile("ring2.mp3"), 100));
		save(closed, R.id.ringtone);
		// Closing the choices just ends the editor.
		ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
		idle();
		assertTrue(closed.isFinishing());

		ConsoleActivity notification = load(Sounds.mp3(folder.newFile("note.mp3"), 100));
		save(notification, R.id.notification);
		// A notification save asks with an alert instead, and its positive button sets the
		// default.
		alert("Make it the default notification sound?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(Settings.System.getString(notification.getContentResolver(), Settings.System.NOTIFICATION_SOUND)
				.matches("content://(0@)?media/external/audio/media/\\d+"));
		assertTrue(notification.isFinishing());

		ConsoleActivity alarm = load(Sounds.mp3(folder.newFile("wake.mp3"), 100));
		save(alarm, R.id.alarm);
		// An alarm save only shows a toast and finishes.
		assertEquals("Alarm saved", ShadowToast.getTextOfLatestToast());
		assertTrue(alarm.isFinishing());
	}

	@Test
	public void aSavedRingtoneGoesToTheContactPickedInTheMenu() throws Exception {
		// The click at list position 1 below is expected to pick Bob.
		Start.seedContacts("Ann", "Bob");
		ConsoleActivity activity = load(Sounds.mp3(folder.newFile("ring.mp3"), 100));
		save(activity, R.id.ringtone);
		// Assigning to a contact shows the contacts list inside the editor.
		ShadowDialog.getLatestDialog().findViewById(R.id.assign_contact).performClick();
		idle();
		ListView contacts = ((View) activity.findViewById(R.id.contacts_list)).findViewById(android.R.id.list);
		assertTrue(contacts.isShown());
		shadowOf(contacts).performItemClick(1);
		idle();
		try (Cursor bob = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { "custom_ringtone" }, "display_name = 'Bob'", null, null)) {
			bob.moveToFirst();
			// Bob's custom ringtone now points at the saved media row.
			assertTrue(bob.getString(0).matches("content://media/external/audio/media/\\d+"));
		}
		assertTrue(activity.isFinishing());
	}

	/** Opens the save dialog from the Save action. */
	static Dialog saveDialog(ConsoleActivity activity) {
		// The dialog is taken as the latest one shown, so no other dialog may open in between.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
		return ShadowDialog.getLatestDialog();
	}

	/** Saves the whole file as the given type (0 ringtone, 1 notification, 2 alarm). */
	static void save(ConsoleActivity activity, int typeButton) {
		Dialog dialog = saveDialog(activity);
		dialog.findViewById(typeButton).performClick();
		dialog.findViewById(R.id.save).performClick();
		// && binds tighter than ||, so the wait ends when the editor finishes or when a newer
		// dialog that isn't the progress dialog appears.
		waitFor(() -> activity.isFinishing() || ShadowDialog.getLatestDialog() != dialog
				&& ShadowDialog.getLatestDialog() != activity.progressDialog);
	}
}

/*
 * Shares the emulated device set-up between the tests and also runs the app from the command line.
 * setUpDevice registers media and contacts providers and makes the shadow MediaPlayer report
 * durations from AudioFiles. seedAudio and seedContacts fill those providers, startLibrary
 * launches the library, and idle and waitFor drain the main looper. main passes its arguments to
 * the start test through a system property, and start prints the title, every tab's rows and the
 * contacts list.
 */
package com.welvorix.ringquis;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvorix.ringquis.util.AudioFiles;

import device.ContactsProvider;
import device.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Starts Ringquis here under Robolectric: the media store is seeded from a folder of audio files
 * and the contacts from names, then LibraryActivity starts from its launcher intent and what its
 * screen shows is printed. The tests share its set-up.
 * Arguments: the audio folder, then contact names.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		if (args.length < 1) {
			System.err.println("Arguments: AUDIO_FOLDER [CONTACT_NAME ...]");
			// Exit code is 2 for bad arguments, 1 when the run fails and 0 on success.
			System.exit(2);
		}
		// Robolectric runs the test in its own class loader, so the arguments go by a property.
		System.setProperty("ringquis.start", String.join("\n", args));
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		// The arguments were joined with newlines, so a contact name cannot contain one; with only
		// a folder given, no contacts are seeded.
		String[] arguments = System.getProperty("ringquis.start").split("\n");
		setUpDevice();
		seedAudio(new File(arguments[0]));
		seedContacts(Arrays.copyOfRange(arguments, 1, arguments.length));
		LibraryActivity activity = startLibrary(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		System.out.println("Title: " + activity.getTitle());
		for (int tab = 0; tab < activity.actionBar.getTabCount(); tab++) {
			// Switches pages through the view pager, then idles so the tab's list fills before
			// printing.
			activity.viewPager.setCurrentItem(tab);
			idle();
			System.out.println("Tab " + activity.actionBar.getTabAt(tab).getText() + ":");
			printRows(activity.tabFragments[tab].listView);
		}
		activity.slidingMenu.soqDCFJGKqJiXyfTZBIf();
		// Idles so the contacts list has its rows before it is printed.
		idle();
		System.out.println("Contacts menu:");
		printRows((ListView) activity.findViewById(R.id.contacts_list).findViewById(android.R.id.list));
	}

	private static void printRows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			CharSequence info = ((TextView) row.findViewById(R.id.row_info)).getText();
			Drawable background = row.findViewById(R.id.row_background).getBackground();
			// Unlike the tests' row reader, this accepts any background and counts only a
			// ColorDrawable with alpha as a missing file.
			boolean faint = background instanceof ColorDrawable && ((ColorDrawable) background).getAlpha() > 0;
			System.out.println("  " + ((TextView) row.findViewById(R.id.row_title)).getText()
					+ (info.length() > 0 ? " | " + info : "") + (faint ? " (file missing)" : ""));
		}
	}

	/** Registers the stand-in providers and tells the MediaPlayer each file's length. */
	static void setUpDevice() {
		MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// The same provider also answers the authority with a 0@ user prefix, so URIs carrying
		// that prefix resolve.
		ShadowContentResolver.registerProviderInternal("0@" + MediaStore.AUTHORITY, media);
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		// From here on, every data source given to the shadow MediaPlayer gets its length from
		// mediaInfo.
		ShadowMediaPlayer.setMediaInfoProvider(Start::mediaInfo);
	}

	/** A file's length as AudioFiles reads it; a file it can't read fails as on a device. */
	private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
		String path;
		try {
			// The path is read from DataSource's private dataSource field by reflection; if that
			// field is missing, set-up fails with an IllegalStateException.
			Field field = DataSource.class.getDeclaredField("dataSource");
			field.setAccessible(true);
			path = (String) field.get(source);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// Sources that are not absolute paths, such as content URIs, get null.
		if (!path.startsWith("/")) {
			return null;
		}
		try {
			AudioFiles audio = new File(path).isFile() ? AudioFiles.load(path, null) : null;
			if (audio != null) {
				return new ShadowMediaPlayer.MediaInfo(millis(audio), 0);
			}
		} catch (IOException e) {
			// reported below
		}
		// Missing or unreadable files get an IOException attached and a zero length, so playing
		// them fails.
		ShadowMediaPlayer.addException(source, new IOException("Can't play " + path));
		return new ShadowMediaPlayer.MediaInfo(0, 0);
	}

	static int millis(AudioFiles audio) {
		// The value is widened to long before multiplying so long files don't overflow; 100 frames
		// of 1152 samples at 44100 Hz give 115200000 / 44100 = 2612 ms.
		return (int) ((long) audio.getNumFrames() * audio.getSamplesPerFrame() * 1000 / audio.getSampleRate());
	}

	/** Adds the folder's audio files to the media store, as the device's media scanner does. */
	static void seedAudio(File folder) {
		// The folder must be a directory. Sorting gives a fixed insertion order, so row ids repeat
		// between runs.
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				seedAudio(file);
			} else if (AudioFiles.isSupportedFile(file.getName())) {
				String path = file.getAbsolutePath();
				ContentValues values = new ContentValues();
				values.put(MediaStore.Audio.Media.DATA, path);
				// The title is the file name without its last extension.
				values.put(MediaStore.Audio.Media.TITLE, file.getName().substring(0, file.getName().lastIndexOf('.')));
				values.put(MediaStore.Audio.Media.ARTIST, MediaStore.UNKNOWN_STRING);
				values.put(MediaStore.Audio.Media.ALBUM, MediaStore.UNKNOWN_STRING);
				// DATE_ADDED is in seconds.
				values.put(MediaStore.Audio.Media.DATE_ADDED, file.lastModified() / 1000);
				values.put(MediaStore.Audio.Media.SIZE, file.length());
				// The tab flags come from folder names in the path; a file outside all three
				// counts as music.
				values.put(MediaStore.Audio.Media.IS_RINGTONE, path.contains("/Ringtones/"));
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, path.contains("/Notifications/"));
				values.put(MediaStore.Audio.Media.IS_ALARM, path.contains("/Alarms/"));
				values.put(MediaStore.Audio.Media.IS_MUSIC,
						!path.matches(".*/(Ringtones|Notifications|Alarms)/.*"));
				try {
					// An unreadable file is still inserted, only without a duration.
					values.put(MediaStore.Audio.Media.DURATION, millis(AudioFiles.load(path, null)));
				} catch (IOException e) {
					System.err.println("Not readable: " + path);
				}
				RuntimeEnvironment.getApplication().getContentResolver()
						.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
	}

	static void seedContacts(String... names) {
		for (String name : names) {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
			// sort_key is set to the name so contacts sort by it.
			values.put("sort_key", name);
			RuntimeEnvironment.getApplication().getContentResolver()
					.insert(ContactsContract.Contacts.CONTENT_URI, values);
		}
	}

	static LibraryActivity startLibrary(Intent intent) {
		// setup() runs the activity through create, start and resume; idle then runs what those
		// steps posted.
		LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; background threads post to it. */
	static void waitFor(BooleanSupplier condition) {
		// There is a ten-second limit; each loop idles the looper first, then checks the
		// condition, then sleeps 20 ms for background work.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}

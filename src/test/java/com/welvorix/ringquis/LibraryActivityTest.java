/*
 * Drives the library screen through its four tabs, checking row text, search, sorting, the per-row
 * actions, the contacts menu, back handling and the get-content flow. setUp seeds seven media rows
 * whose flags decide which tabs they show in. Each row is backed by a real MP3 file in a temporary
 * folder, and one of those files is then deleted. The helpers select a tab and idle the looper,
 * render every adapter row as text, and tap a row and then a button in its action dialog, so each
 * test reads as taps and expected strings.
 */
package com.welvorix.ringquis;

import static com.welvorix.ringquis.Start.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		Start.setUpDevice();
		// Titles and dates are chosen so that different orders give different lists; Anthem is
		// both a ringtone and music, so it appears on two tabs.
		row("Zebra", "Ann", "First", 3000, "zebra.mp3", MediaStore.Audio.Media.IS_MUSIC);
		row("Apple", "Cy", "Best", 1000, "apple.mp3", MediaStore.Audio.Media.IS_MUSIC);
		row("Mango", "Bo", "Album", 2000, "gone.mp3", MediaStore.Audio.Media.IS_MUSIC);
		row("Bell", null, null, 1000, "bell.mp3", MediaStore.Audio.Media.IS_RINGTONE);
		row("Anthem", null, null, 2000, "anthem.ogg", MediaStore.Audio.Media.IS_RINGTONE,
				MediaStore.Audio.Media.IS_MUSIC);
		row("Ping", null, null, 1000, "ping.wav", MediaStore.Audio.Media.IS_NOTIFICATION);
		row("Wake", null, null, 1000, "wake.mp3", MediaStore.Audio.Media.IS_ALARM);
		// Mango's row stays in the store but its file is gone, which the music tab shows as a
		// faint row.
		new File(folder.getRoot(), "gone.mp3").delete();
	}

	private void row(String title, String artist, String album, long dateAdded, String file, String... flags)
			throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		values.put(MediaStore.Audio.Media.ALBUM, album);
		values.put(MediaStore.Audio.Media.DATE_ADDED, dateAdded);
		// Every file, whatever its name or extension, holds 20 MP3 frames from Sounds.
		values.put(MediaStore.Audio.Media.DATA, Sounds.mp3(folder.newFile(file), 20).getPath());
		for (String flag : flags) {
			// Each named flag column is set to 1; columns not named stay unset.
			values.put(flag, 1);
		}
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	private static LibraryActivity launch() {
		return Start.startLibrary(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	private static ListView list(LibraryActivity activity, int tab) {
		// Selecting the navigation item switches the tab, and idle lets the fragment fill its
		// list.
		activity.getSupportActionBar().setSelectedNavigationItem(tab);
		idle();
		return activity.tabFragments[tab].listView;
	}

	/** Each row as "title | info", with "(faint)" for a missing file. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row each time, so no recycled
			// state leaks between positions.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.row_title)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.row_info)).getText()
					+ (((ColorDrawable) row.findViewById(R.id.row_background).getBackground()).getAlpha() > 0
							? " (faint)" : ""));
		}
		return rows;
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (String row : rows(list)) {
			// Cuts at the first " |", so a title containing that text would be shortened.
			titles.add(row.substring(0, row.indexOf(" |")));
		}
		return titles;
	}

	/** Taps the row and then the action dialog's button. */
	private static void act(ListView list, int position, int button) {
		shadowOf(list).performItemClick(position);
		// The item click must open a LibraryActionDialog; the button id then picks the action.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LibraryActionDialog);
		dialog.findViewById(button).performClick();
		idle();
	}

	@Test
	public void eachTabListsItsOwnRows() {
		LibraryActivity activity = launch();
		assertEquals("Music", activity.getTitle().toString());
		assertEquals(4, activity.getSupportActionBar().getTabCount());
		// Default music order is by title; Anthem has no artist or album, so its info is empty.
		assertEquals("[Anthem | , Apple | Cy - Best, Mango | Bo - Album (faint), Zebra | Ann - First]",
				rows(list(activity, 0)).toString());
		List<String> ringtones = rows(list(activity, 1));
		assertEquals("Ringtones", activity.getTitle().toString());
		assertEquals(2, ringtones.size());
		// Ringtones hold Anthem and Bell. Bell's info carries its date, and 1000 seconds after the
		// epoch falls in 1970.
		assertTrue(ringtones.get(1).startsWith("Bell | ") && ringtones.get(1).contains("1970"));
		assertEquals("[Ping]", titles(list(activity, 2)).toString());
		assertEquals("[Wake]", titles(list(activity, 3)).toString());
		assertEquals("Alarms", activity.getTitle().toString());
	}

	@Test
	public void searchNarrowsTheShownTab() {
		LibraryActivity activity = launch();
		ListView music = list(activity, 0);
		activity.searchView.setQuery("an", false);
		idle();
		// title Mango, artist Ann, no match for Apple (Cy, Best)
		assertEquals("[Anthem, Mango, Zebra]", titles(music).toString());
		activity.searchView.setQuery("best", false);
		idle();
		assertEquals("[Apple]", titles(music).toString());
	}

	@Test
	public void aChosenOrderShowsAndIsKept() {
		LibraryActivity activity = launch();
		ListView music = list(activity, 0);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Picks item 1 of the sort dialog; the choice is kept in the activity's preferences under
		// sort_music.
		shadowOf(dialog).clickOnItem(1);
		idle();
		assertEquals("[Anthem, Zebra, Mango, Apple]", titles(music).toString());
		assertEquals(1, activity.getPreferences(Activity.MODE_PRIVATE).getInt("sort_music", 0));

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort));
		// Reopening the dialog must show the saved choice checked.
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());

		ListView ringtones = list(activity, 1);
		assertEquals("[Anthem, Bell]", titles(ringtones).toString());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort));
		// The same choice on the ringtones tab leaves that tab's order as it was and does not
		// disturb the music tab.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertEquals("[Anthem, Bell]", titles(ringtones).toString());
		assertEquals("[Anthem, Zebra, Mango, Apple]", titles(music).toString());
	}

	@Test
	public void editOpensTheEditorOnTheRowsFile() {
		LibraryActivity activity = launch();
		act(list(activity, 0), 1, R.id.edit);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		assertEquals(ConsoleActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getData().getPath().endsWith("/apple.mp3"));
		// The default here is true, so a missing extra fails the check; a launcher start is not a
		// get-content request.
		assertFalse(edit.getBooleanExtra("was_get_content_intent", true));

		LibraryListFragment music = activity.tabFragments[0];
		// Position 0 is Anthem, an .ogg file, so edit must refuse it with a toast and start
		// nothing.
		music.selectedPosition = 0;
		music.edit();
		assertEquals("This type of file is not supported:", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void makeDefaultSetsTheRingtoneOrNotification() {
		LibraryActivity activity = launch();
		// Ringtones row 1 is Bell and notifications row 0 is Ping; afterwards the settings hold
		// their content URIs.
		act(list(activity, 1), 1, R.id.make_default);
		String ringtone = Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE);
		assertEquals("Default ringtone set", ShadowToast.getTextOfLatestToast());
		act(list(activity, 2), 0, R.id.make_default);
		String notification = Settings.System.getString(activity.getContentResolver(),
				Settings.System.NOTIFICATION_SOUND);
		assertEquals(title(activity, ringtone), "Bell");
		assertEquals(title(activity, notification), "Ping");
	}

	private static String title(Activity activity, String uri) {
		// Looks up the title of the row a settings URI points at; the row is expected to exist.
		try (Cursor cursor = activity.getContentResolver().query(Uri.parse(uri), new String[] { "title" }, null,
				null, null)) {
			cursor.moveToFirst();
			return cursor.getString(0);
		}
	}

	@Test
	public void shareOffersTheFile() {
		LibraryActivity activity = launch();
		act(list(activity, 3), 0, R.id.share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared stream is a file URI to the alarm's file on disk.
		assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().matches("file:///.*/wake.mp3"));
	}

	@Test
	public void deleteRemovesFileAndRowOrOnlyTheTabsFlag() {
		LibraryActivity activity = launch();
		ListView alarms = list(activity, 3);
		// Wake is only an alarm, so deleting it removes both its file and its row.
		act(alarms, 0, R.id.delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(new File(folder.getRoot(), "wake.mp3").exists());
		assertEquals(0, alarms.getAdapter().getCount());

		ListView ringtones = list(activity, 1);
		// Anthem is also music, so the dialog warns that the file stays and only its ringtone
		// listing goes.
		act(ringtones, 0, R.id.delete);
		assertEquals("This sound will be removed from the list; the file stays.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(new File(folder.getRoot(), "anthem.ogg").exists());
		assertEquals("[Bell]", titles(ringtones).toString());
		assertTrue(titles(list(activity, 0)).contains("Anthem"));
	}

	@Test
	public void aContactPickedInTheMenuGetsThePickersRingtone() {
		Start.seedContacts("Ann", "Bob", "Cyd");
		LibraryActivity activity = launch();
		// The home item opens the contacts list.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		idle();
		ListView contacts = ((View) activity.findViewById(R.id.contacts_list)).findViewById(android.R.id.list);
		assertTrue(contacts.isShown());
		((EditText) activity.findViewById(R.id.search)).setText("b");
		idle();
		assertEquals(1, contacts.getAdapter().getCount());

		shadowOf(contacts).performItemClick(0);
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri chosen = Uri.parse("content://media/external/audio/media/4");
		// Feeding the picker's result back stores the picked URI as Bob's custom_ringtone.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chosen));
		idle();
		try (Cursor bob = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { "custom_ringtone" }, "display_name = ?", new String[] { "Bob" }, null)) {
			bob.moveToFirst();
			assertEquals(chosen.toString(), bob.getString(0));
		}
		// Setting a contact's ringtone leaves the library open.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backTwiceLeaves() {
		LibraryActivity activity = launch();
		activity.onBackPressed();
		assertEquals("Press Back again to leave", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Three seconds pass, so the next Back starts a new round instead of leaving.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// The second Back inside the window finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startedForContentItHandsTheSavedClipBack() {
		LibraryActivity activity = Start.startLibrary(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"));
		act(list(activity, 0), 1, R.id.edit);
		Intent edit = shadowOf(activity).getNextStartedActivity();
		// When the library is started by ACTION_GET_CONTENT, the editor is told so, and the saved
		// clip's URI comes back as this activity's result before it finishes.
		assertTrue(edit.getBooleanExtra("was_get_content_intent", false));
		Uri saved = Uri.parse("content://media/external/audio/media/9");
		shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().setData(saved));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(saved, shadowOf(activity).getResultIntent().getData());
	}
}

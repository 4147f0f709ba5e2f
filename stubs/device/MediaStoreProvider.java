/*
 * Stand-in for the device's media store, which Robolectric lacks: the audio rows of the external
 * and internal volumes (content://media/<volume>/audio/media and /<id>) in SQLite.
 */
package device;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class MediaStoreProvider extends TableProvider {

	public MediaStoreProvider() {
		super("audio", "volume TEXT, _data TEXT, _display_name TEXT, _size INTEGER, mime_type TEXT,"
				+ " date_added INTEGER, title TEXT, artist TEXT, album TEXT, album_id INTEGER, track INTEGER,"
				+ " year INTEGER, duration INTEGER, is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
				+ " is_alarm INTEGER DEFAULT 0, is_music INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0");
	}

	/** Only the audio rows of the uri's volume. */
	@Override
	protected void scope(Uri uri, List<String> terms, List<String> args) {
		terms.add("volume = ?");
		args.add(uri.getPathSegments().get(0));
		super.scope(uri, terms, args);
	}

	@Override
	protected void fill(Uri uri, ContentValues values) {
		values.put("volume", uri.getPathSegments().get(0));
	}

	/** The file of an audio row. */
	private String path(Uri uri) {
		if (!uri.getPathSegments().contains("media")) {
			return null;
		}
		Cursor cursor = query(uri, new String[] { "_data" }, null, null, null);
		try {
			return cursor.getCount() == 1 && cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public String getType(Uri uri) {
		String last = uri.getLastPathSegment();
		if ("media".equals(last)) {
			return "vnd.android.cursor.dir/audio";
		}
		String path = path(uri);
		if (path == null) {
			return null;
		}
		// The type comes from the file's extension, not from the row's mime_type as on a device,
		// so anything but .wav reads as audio/mpeg.
		return path.toLowerCase().endsWith(".wav") ? "audio/x-wav" : "audio/mpeg";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = path(uri);
		if (path == null) {
			throw new FileNotFoundException("No file for " + uri);
		}
		// mode is ignored and the file always opens read-only, where a device honours write modes.
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
	}
}

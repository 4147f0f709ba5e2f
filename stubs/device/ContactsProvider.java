/*
 * Stand-in for the device's contacts provider, which Robolectric lacks: the contacts
 * (content://com.android.contacts/contacts and /<id>) in SQLite.
 */
package device;

import android.net.Uri;

public class ContactsProvider extends TableProvider {

	/**
	 * Unlike the device's contacts provider, this one lets contacts be inserted directly.
	 */
	public ContactsProvider() {
		super("contacts", "display_name TEXT, sort_key TEXT, custom_ringtone TEXT, starred INTEGER DEFAULT 0");
	}

	@Override
	public String getType(Uri uri) {
		return "contacts".equals(uri.getLastPathSegment()) ? "vnd.android.cursor.dir/contact"
				: "vnd.android.cursor.item/contact";
	}
}

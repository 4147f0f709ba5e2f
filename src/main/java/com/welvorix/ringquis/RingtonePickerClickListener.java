package com.welvorix.ringquis;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped contact gets the fragment's ringtone when it holds one; else the system ringtone picker
 * opens on the contact's current ringtone, and the fragment's onActivityResult takes the choice.
 */
final class RingtonePickerClickListener implements AdapterView.OnItemClickListener {
	final ContactsListFragment fragment;

	RingtonePickerClickListener(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		fragment.position = position;
		if (fragment.ringtoneUri != null) {
			fragment.updateContactRingtone();
			return;
		}
		fragment.cursor.moveToPosition(position);
		String current = fragment.cursor.getString(fragment.cursor.getColumnIndexOrThrow(Contacts.CUSTOM_RINGTONE));
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, current == null ? null : Uri.parse(current));
		fragment.startActivityForResult(intent, fragment.requestCode);
	}
}

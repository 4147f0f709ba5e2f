/*
 * Acts on the choice carried in the message's arg1 for the given uri. It can set the uri as the
 * default ringtone, show a success toast and close; open the contact picker for it; or just close.
 */
package com.welvorix.ringquis;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

@SuppressWarnings("synthetic-access")
class RingtoneChoiceHandler extends Handler {

	final ConsoleActivity activity;

	RingtoneChoiceHandler(ConsoleActivity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	private final Uri uri;

	@SuppressWarnings("boxing")
	@Override
	public void handleMessage(Message response) {
		switch (response.arg1) {
		case R.id.make_default:
			RingtoneManager.setActualDefaultRingtoneUri(activity,
					RingtoneManager.TYPE_RINGTONE, uri);
			PressableDialog.showToast(activity.getApplicationContext(),
					activity.getResources().getString(R.string.default_ringtone_success_message));
			activity.closeActivity();
			break;
		case R.id.assign_contact:
			activity.showContactPicker(uri);
			break;
		// Any other arg1 value closes the activity without changing any ringtone setting.
		default:
			activity.closeActivity();
			break;
		}
	}
}

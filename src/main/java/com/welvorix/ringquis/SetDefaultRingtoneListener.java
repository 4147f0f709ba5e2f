/*
 * On any dialog button click, sets the given uri as the default notification sound
 * (TYPE_NOTIFICATION), shows a success toast, then closes the activity.
 */
package com.welvorix.ringquis;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.net.Uri;

class SetDefaultRingtoneListener implements DialogInterface.OnClickListener {

	final ConsoleActivity activity;

	SetDefaultRingtoneListener(ConsoleActivity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	private final Uri uri;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Changing this system default requires the app to hold permission to modify system
		// settings.
		RingtoneManager.setActualDefaultRingtoneUri(activity,
				RingtoneManager.TYPE_NOTIFICATION, uri);
		PressableDialog.showToast(activity.getApplicationContext(),
				activity.getResources().getString(
						R.string.default_notification_success_message));
		activity.closeActivity();
	}
}

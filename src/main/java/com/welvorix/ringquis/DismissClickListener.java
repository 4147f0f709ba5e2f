/*
 * Closes the activity when any dialog button is clicked, whichever button it was.
 */
package com.welvorix.ringquis;

import android.content.DialogInterface;

@SuppressWarnings("synthetic-access")
class DismissClickListener implements DialogInterface.OnClickListener {

	final ConsoleActivity activity;

	DismissClickListener(ConsoleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.closeActivity();
	}
}

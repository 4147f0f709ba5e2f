/*
 * Clears the activity's loaded flag when a dialog is cancelled, so ContinueCondition returns false
 * to later progress reports.
 */
package com.welvorix.ringquis;

import android.content.DialogInterface;

@SuppressWarnings("synthetic-access")
class CancelListener implements DialogInterface.OnCancelListener {

	final ConsoleActivity activity;

	CancelListener(ConsoleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.loaded = false;
	}
}

/*
 * Starts a save from a message whose obj is the title and whose arg1 is the output type. The
 * output type is stored on the activity before saveAudio is called.
 */
package com.welvorix.ringquis;

import android.os.Handler;
import android.os.Message;

@SuppressWarnings("synthetic-access")
class StatusHandler extends Handler {

	final ConsoleActivity activity;

	StatusHandler(ConsoleActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("boxing")
	@Override
	public void handleMessage(Message response) {
		CharSequence title = (CharSequence) response.obj;
		activity.outputType = response.arg1;
		activity.saveAudio(title);
	}
}

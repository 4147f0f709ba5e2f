/*
 * Posted by MediaPlayerLoader when preparing the player throws an IOException. It passes that
 * exception and the read-error text to the activity's onSaveError.
 */
package com.welvorix.ringquis;

import java.io.IOException;

@SuppressWarnings("synthetic-access")
class ReadErrorNotifier implements Runnable {

	final MediaPlayerLoader loader;

	ReadErrorNotifier(MediaPlayerLoader loader, IOException e) {
		this.loader = loader;
		this.error = e;
	}

	private final IOException error;

	@Override
	public void run() {
		loader.activity.onSaveError("ReadError", loader.activity.getResources()
				.getText(R.string.read_error), error);
	}
}

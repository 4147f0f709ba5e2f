package com.welvorix.ringquis;

import java.io.IOException;

@SuppressWarnings("synthetic-access")
class ReadErrorNotifier implements Runnable {

	final MediaPlayerLoader activity;

	ReadErrorNotifier(MediaPlayerLoader activity, IOException e) {
		this.activity = activity;
		this.error = e;
	}

	private final IOException error;

	@Override
	public void run() {
		// Reports the player load failure with the read_error text and its cause.
		activity.activity.onSaveError("ReadError", activity.activity.getResources()
				.getText(R.string.read_error), error);
	}
}

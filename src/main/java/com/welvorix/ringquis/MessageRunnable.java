package com.welvorix.ringquis;

import java.io.File;

@SuppressWarnings("synthetic-access")
class MessageRunnable implements Runnable {

	final FileCopyThread activity;

	MessageRunnable(FileCopyThread activity, CharSequence text, String name, File file) {
		this.activity = activity;
		this.text = text;
		this.name = name;
		this.file = file;
	}

	private final CharSequence text;
	private final String name;
	private final File file;

	/**
	 * Hands a finished save's text, name and file on to the activity's console.
	 */
	@Override
	public void run() {
		activity.console.onSaveFinished(text, name, file);
	}
	
}

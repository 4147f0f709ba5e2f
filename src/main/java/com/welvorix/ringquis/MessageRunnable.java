package com.welvorix.ringquis;

import java.io.File;

@SuppressWarnings("synthetic-access")
class MessageRunnable implements Runnable {

	final FileCopyThread task;

	MessageRunnable(FileCopyThread task, CharSequence title, String path, File outFile) {
		this.task = task;
		this.title = title;
		this.path = path;
		this.outFile = outFile;
	}

	private final CharSequence title;
	private final String path;
	private final File outFile;

	/**
	 * Hands a finished save's title, path and file on to the activity's console.
	 */
	@Override
	public void run() {
		task.console.onSaveFinished(title, path, outFile);
	}
	
}

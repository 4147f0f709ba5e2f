/*
 * Passes FileLoadThread's extension message to the activity's onSaveError, with a new, empty
 * Exception as the error.
 */
package com.welvorix.ringquis;

@SuppressWarnings("synthetic-access")
class UnsupportedExtensionNotifier implements Runnable {

	final FileLoadThread loader;

	UnsupportedExtensionNotifier(FileLoadThread loader, String msg) {
		this.loader = loader;
		this.message = msg;
	}

	private final String message;

	@Override
	public void run() {
		loader.activity.onSaveError("UnsupportedExtension", message, new Exception());
	}
}

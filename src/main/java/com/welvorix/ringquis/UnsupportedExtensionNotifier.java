package com.welvorix.ringquis;

@SuppressWarnings("synthetic-access")
class UnsupportedExtensionNotifier implements Runnable {

	final FileLoadThread activity;

	UnsupportedExtensionNotifier(FileLoadThread activity, String msg) {
		this.activity = activity;
		this.message = msg;
	}

	private final String message;

	@Override
	public void run() {
		// Passes a new Exception because this failure has no underlying cause.
		activity.activity.onSaveError("UnsupportedExtension", message, new Exception());
	}
}

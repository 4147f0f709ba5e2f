/*
 * Runs on the handler's thread and passes an exception caught by FileLoadThread to the activity's
 * onSaveError, together with the read-error text.
 */
package com.welvorix.ringquis;

@SuppressWarnings("synthetic-access")
class ReadErrorExceptionNotifier implements Runnable {

	final FileLoadThread loader;

	ReadErrorExceptionNotifier(FileLoadThread loader, Exception e) {
		this.loader = loader;
		this.exception = e;
	}

	private final Exception exception;

	@Override
	public void run() {
		loader.activity.onSaveError("ReadError", loader.activity.getResources()
				.getText(R.string.read_error), exception);
	}
}

package com.welvorix.ringquis;

@SuppressWarnings("synthetic-access")
class ReadErrorExceptionNotifier implements Runnable {

	final FileLoadThread activity;

	ReadErrorExceptionNotifier(FileLoadThread activity, Exception e) {
		this.activity = activity;
		this.exception = e;
	}

	private final Exception exception;

	@Override
	public void run() {
		// Reports the exception from a failed file load with the read_error text.
		activity.activity.onSaveError("ReadError", activity.activity.getResources()
				.getText(R.string.read_error), exception);
	}
}

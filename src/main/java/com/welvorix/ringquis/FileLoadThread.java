/*
 * Loads the activity's audio file on a background thread and stores the result in soundFile. On a
 * null result or an exception, it dismisses the progress dialog and posts an error notifier to the
 * activity's handler. On success it posts a WaveformUpdater. If a dialog cancel cleared loaded in
 * the meantime, it closes the activity instead.
 */
package com.welvorix.ringquis;

import com.welvorix.ringquis.util.AudioFiles;
import com.welvorix.ringquis.util.ProgressListener;

@SuppressWarnings("synthetic-access")
class FileLoadThread extends Thread {

	final ConsoleActivity activity;

	FileLoadThread(ConsoleActivity activity, ProgressListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	private final ProgressListener listener;

	@Override
	public void run() {
		try {
			activity.soundFile = AudioFiles.load(activity.audioFile.getAbsolutePath(), listener);
			if (activity.soundFile == null) {
				activity.progressDialog.dismiss();
				String name = activity.audioFile.getName().toLowerCase();
				// The extension is the last dot-separated part. For example, "song.ogg" gives
				// "ogg", while "song" has only one component and gets the no-extension message.
				String[] components = name.split("\\.");
				String msg;
				if (components.length < 2) {
					msg = activity.getResources().getString(
							R.string.no_extension_error);
				} else {
					msg = activity.getResources().getString(
							R.string.bad_extension_error)
							+ " "
							+ components[components.length - 1];
				}
				UnsupportedExtensionNotifier runnable = new UnsupportedExtensionNotifier(
						this, msg);
				activity.handler.post(runnable);
				return;
			}
		} catch (final Exception e) {
			activity.progressDialog.dismiss();
			e.printStackTrace();
			ReadErrorExceptionNotifier runnable = new ReadErrorExceptionNotifier(this,
					e);
			activity.handler.post(runnable);
			return;
		}
		activity.progressDialog.dismiss();
		// A false value here means a dialog cancel cleared the flag while loading ran.
		if (activity.loaded) {
			WaveformUpdater runnable = new WaveformUpdater(this);
			activity.handler.post(runnable);
		} else {
			activity.closeActivity();
		}
	}
}

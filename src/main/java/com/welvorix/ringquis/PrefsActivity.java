package com.welvorix.ringquis;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;

/**
 * Settings: the default ringtone and notification, the save dialog's volume bar, and feedback.
 */
public class PrefsActivity extends PreferenceActivity {

	/** The versionCode of the manifest, or 0 if it can't be read. */
	static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);

		Preference ringtone = findPreference("default_ringtone");
		ringtone.setOnPreferenceChangeListener(new RingtoneChangeListener(this));
		updateRingtoneSummary(ringtone, RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE));

		Preference notification = findPreference("default_notification");
		notification.setOnPreferenceChangeListener(new NotificationChangeListener(this));
		updateRingtoneSummary(notification,
				RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION));

		findPreference("feedback").setOnPreferenceClickListener(new FeedbackClickListener(this));
	}

	/**
	 * Shows the title of the sound newValue names as the preference's summary; the value is stored.
	 */
	boolean updateRingtoneSummary(Preference preference, Object newValue) {
		String title = null;
		Cursor cursor = newValue == null || newValue.toString().length() == 0 ? null
				: getContentResolver().query(Uri.parse(newValue.toString()),
						new String[] { MediaStore.Audio.Media.TITLE }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				title = cursor.getString(0);
			}
			cursor.close();
		}
		preference.setSummary(title);
		return true;
	}
}

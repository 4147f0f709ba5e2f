/*
 * Makes a newly picked preference value the system default ringtone: the value's text becomes a
 * Uri, RingtoneManager stores it for the host, and a short toast confirms it.
 */
package com.welvorix.ringquis;

import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

class RingtoneChangeListener implements Preference.OnPreferenceChangeListener {
    final PrefsActivity host;

    RingtoneChangeListener( PrefsActivity host ) {
        this.host = host;
    }

    @Override
    public boolean onPreferenceChange( final Preference preference , final Object newValue ) {
        final Uri newDefault = Uri.parse( newValue.toString( ) );
        RingtoneManager.setActualDefaultRingtoneUri( host ,
                                                     RingtoneManager.TYPE_RINGTONE ,
                                                     newDefault );
        Toast.makeText( host , R.string.default_ringtone_success_message , Toast.LENGTH_SHORT ).show( );
        // Whatever the host's summary update returns decides whether the preference accepts the
        // new value.
        return host.updateRingtoneSummary( preference , newValue );
    }
}

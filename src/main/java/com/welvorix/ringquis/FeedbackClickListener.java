/*
 * Opens an email composer when the feedback preference is clicked, with the subject set to the app
 * name and the feedback label joined by a space.
 */
package com.welvorix.ringquis;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

class FeedbackClickListener implements Preference.OnPreferenceClickListener  {
    final PrefsActivity host;

    FeedbackClickListener( PrefsActivity host ) {
        this.host = host;
    }

    @Override
    public boolean onPreferenceClick( final Preference preference ) {
        final String EMAIL = "feedback@support.example";
        String subject = host.getResources( ).getText( R.string.app_name ) + " "
                         + host.getResources( ).getText( R.string.feedback );
        String body = "";

        // Each part goes through Uri.encode, so spaces and symbols in the subject become percent
        // escapes; the body is left empty.
        final Uri uri = Uri.parse( "mailto:" + Uri.encode( EMAIL ) + "?subject=" + Uri.encode( subject )
                             + "&body=" + Uri.encode( body ) );

        final Intent intent = new Intent( Intent.ACTION_SENDTO , uri );
        host.startActivity( intent );
        return true;
    }
}

/*
 * Dialog click handler that asks the console activity to close itself, whichever button triggered
 * it.
 */
package com.welvorix.ringquis;

import android.content.DialogInterface;

class StopClickListener implements DialogInterface.OnClickListener {
    final ConsoleActivity host;

    StopClickListener( ConsoleActivity host ) {
        this.host = host;
    }

    @Override
    public void onClick( final DialogInterface dialog , final int which ) {
        host.closeActivity( );
    }
}

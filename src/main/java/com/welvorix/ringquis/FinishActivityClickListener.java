/*
 * Dialog click handler that finishes the activity held by the given list fragment, whichever
 * button was pressed.
 */
package com.welvorix.ringquis;

import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {
    final LibraryListFragment host;

    FinishActivityClickListener( LibraryListFragment host ) {
        this.host = host;
    }

    @Override
    public void onClick( final DialogInterface dialog , final int which ) {
        host.activity.finish();
    }
}

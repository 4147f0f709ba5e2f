/*
 * Dialog click handler that takes no action; the fragment it receives is only stored.
 */
package com.welvorix.ringquis;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final LibraryListFragment host;

    NoOpClickListener( LibraryListFragment host ) {
        this.host = host;
    }

    @Override
    public void onClick( final DialogInterface dialog , final int which ) { }
}

/*
 * Finishes the owning LibraryActivity on any click of the dialog button it is set on, whichever
 * button that is.
 */
package com.welvorix.ringquis;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final LibraryActivity activity;
    
    ExitClickListener(LibraryActivity a) {
        activity = a;
    }
    
    public void onClick(DialogInterface d, int w) {
        activity.finish();
    }
}

/*
 * Runs on the thread whose Looper was current when it was created. A message with what 1 clears
 * the activity's backPressPending flag, and other values are ignored.
 */
package com.welvorix.ringquis;

import android.os.Handler;
import android.os.Message;

class LibraryHandler extends Handler {
    final LibraryActivity activity;
    
    LibraryHandler(LibraryActivity a) {
        activity = a;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
        case 1:
            activity.backPressPending = false;
            break;
        default:
            break;
        }
    }
}

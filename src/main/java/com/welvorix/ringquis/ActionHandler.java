/*
 * Routes a choice from the library action dialog to the fragment. The message's arg1 holds a menu
 * item id, and each known id calls one LibraryListFragment action, which works on the row at the
 * fragment's selectedPosition.
 */
package com.welvorix.ringquis;

import android.os.Handler;
import android.os.Message;

class ActionHandler extends Handler {
    final LibraryListFragment fragment;

    ActionHandler(LibraryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // An id not listed here matches no case and does nothing.
        switch (msg.arg1) {
          case R.id.assign_contact: {
            fragment.assignContact();
            break;
          }
          case R.id.make_default: {
            fragment.setAsDefault();
            break;
          }
            case R.id.share: {
                fragment.share();
                break;
            }
            case R.id.delete: {
                fragment.confirmDelete();
                break;
            }
            case R.id.edit: {
                fragment.edit();
                break;
            }
        }
    }
}

/*
 * Gives the library list focus on each finger-down touch.
 */
package com.welvorix.ringquis;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener {
    final LibraryListFragment fragment;

  ListTouchListener(LibraryListFragment fragment) {
      this.fragment = fragment;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
        fragment.listView.requestFocus();
    }
    // Returning false leaves the touch unconsumed, so the list still handles its own scrolling and
    // item clicks.
    return false;
  }
}

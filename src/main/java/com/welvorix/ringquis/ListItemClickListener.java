/*
 * Handles a tap on a library row by recording its position as the fragment's selectedPosition and
 * opening the action menu for it.
 */
package com.welvorix.ringquis;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final LibraryListFragment fragment;

  ListItemClickListener(LibraryListFragment fragment) {
      this.fragment = fragment;
  }

  @Override
  public void onItemClick(AdapterView parent, View v, final int position,
      final long id) {
      fragment.selectedPosition = position;
      // Must follow the assignment above, because showActionMenu moves the cursor to
      // selectedPosition.
      fragment.showActionMenu();
  }
}

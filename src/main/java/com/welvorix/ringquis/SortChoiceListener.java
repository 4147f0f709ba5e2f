/*
 * Applies a pick from the sort dialog. The chosen index is saved under the music or the other sort
 * key, which queryCursor later maps to an ORDER BY, and then the activity's tabs are reset.
 */
package com.welvorix.ringquis;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class SortChoiceListener implements DialogInterface.OnClickListener {
    final LibraryListFragment fragment;

  private final SharedPreferences prefs;
  private final String sortPrefKey;
  private final boolean isMusic;

  SortChoiceListener(LibraryListFragment fragment, SharedPreferences prefs, String sortPrefKey, boolean isMusic) {
      this.fragment = fragment;
      this.prefs = prefs;
      this.sortPrefKey = sortPrefKey;
      this.isMusic = isMusic;
  }

  @Override
  public void onClick(DialogInterface dialog, int item) {
    SharedPreferences.Editor edit = prefs.edit();
    // The item index is stored as it is, so its position in the showSortDialog list must match the
    // sortOrder branches in queryCursor.
    edit.putInt(sortPrefKey, item);
    // commit writes synchronously, so the value is stored before resetTabFragments runs.
    edit.commit();
    dialog.dismiss();
    fragment.activity.resetTabFragments(isMusic);
  }
}

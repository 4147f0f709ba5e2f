package com.welvorix.ringquis;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Saves the chosen sort index and rebuilds the tabs so they query with it.
 */
class SortChoiceListener implements DialogInterface.OnClickListener {
    final ActivityHolder fragment;

  private final SharedPreferences prefs2;
  private final String sortPrefKey;
  private final boolean isMusic;

  SortChoiceListener(ActivityHolder fragment, SharedPreferences prefs2, String sortPrefKey, boolean isMusic) {
      this.fragment = fragment;
      this.prefs2 = prefs2;
      this.sortPrefKey = sortPrefKey;
      this.isMusic = isMusic;
  }

  @Override
  public void onClick(DialogInterface dialog, int item) {
    SharedPreferences.Editor edit = prefs2.edit();
    edit.putInt(sortPrefKey, item);
    // commit writes synchronously, so the rebuilt tabs read the new order.
    edit.commit();
    dialog.dismiss();
    fragment.activity.resetTabFragments(isMusic);
  }
}

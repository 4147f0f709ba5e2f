/*
 * Passes every typed change and every submit of the search text to applySearchOrSort with false,
 * so filtering follows each keystroke. Returning true marks both events as handled.
 */
package com.welvorix.ringquis;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final LibraryActivity activity;
    
    SearchQueryListener(LibraryActivity a) {
        activity = a;
    }
    
    @Override
    public boolean onQueryTextChange(String s) {
        activity.applySearchOrSort(s, false);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        activity.applySearchOrSort(s, false);
        return true;
    }
}

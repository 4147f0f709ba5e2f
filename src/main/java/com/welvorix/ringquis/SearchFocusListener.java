/*
 * When the search view loses focus with an empty query, it collapses and resets the query without
 * submitting. A non-empty query leaves it expanded.
 */
package com.welvorix.ringquis;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
    final LibraryActivity activity;
    
    SearchFocusListener(LibraryActivity a) {
        activity = a;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && activity.searchView.getQuery().length() <= 0) {
            activity.searchView.onActionViewCollapsed();
            activity.searchView.setQuery("", false);
        }
    }
}

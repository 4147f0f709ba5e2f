/*
 * Keeps the library's pager on the page of whichever action-bar tab is picked.
 */
package com.welvorix.ringquis;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

/**
 * Choosing an action-bar tab turns the pager to its page.
 */
final class TabSelectListener implements ActionBar.TabListener {
    final LibraryActivity activity;

    TabSelectListener(LibraryActivity a) {
        activity = a;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The tab position is used as the page index, so tabs must be in the same order as the
        // pages.
        activity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) { }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) { }
}

/*
 * Keeps LibraryActivity in step with the ViewPager: each page selection records the index, selects
 * the same action-bar tab and sets the title from it. The scroll callbacks do nothing.
 */
package com.welvorix.ringquis;

import android.support.v4.view.ViewPager;

class LibraryPageChangeListener implements ViewPager.OnPageChangeListener {
    final LibraryActivity activity;
    
    LibraryPageChangeListener(LibraryActivity a) {
        activity = a;
    }
    
    @Override
    public void onPageScrolled(int i, float pos, int pix) { }
    
    @Override
    public void onPageSelected(int i) {
        activity.selectedTab = i;
        activity.actionBar.setSelectedNavigationItem(i);
        activity.setTitle(i);
        // Page 0 gets touch mode 1 on slidingMenu, and every other page gets 2.
        if (i == 0)
            activity.slidingMenu.setTouchModeAbove(1);
        else
            activity.slidingMenu.setTouchModeAbove(2);
    }
    
    @Override
    public void onPageScrollStateChanged(int i) { }
}

/*
 * Supplies the four library tabs to a ViewPager as LibraryListFragment instances. Each fragment
 * learns its index through the "position" argument, and each one created is also stored in the
 * activity's tabFragments array.
 */
package com.welvorix.ringquis;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public class LibraryPagerAdapter extends FragmentPagerAdapter {
    final LibraryActivity activity;
    private SparseArray fragments = new SparseArray();
    
    public LibraryPagerAdapter(LibraryActivity a, FragmentManager fm) {
        super(fm);
        activity = a;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Fragment getItem(int i) {
        LibraryListFragment f = new LibraryListFragment();
        Bundle args = new Bundle();
        args.putInt("position", i);
        f.setArguments(args);
        fragments.put(i, f);
        // The array is created on first use with room for all four tabs, and destroyItem leaves
        // its entries in place.
        if (activity.tabFragments == null)
            activity.tabFragments = new LibraryListFragment[4];
        activity.tabFragments[i] = f;
        return f;
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed whenever notifyDataSetChanged
        // is called.
        return POSITION_NONE;
    }
}

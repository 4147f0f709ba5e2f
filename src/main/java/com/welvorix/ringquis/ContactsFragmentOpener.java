package com.welvorix.ringquis;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * When the sliding menu closes, puts a plain contacts list (no ringtone, no sender) back into it.
 */
final class ContactsFragmentOpener implements SlidingMenu.OnClosedListener {
    final AdlibActionBarActivity activity;

    ContactsFragmentOpener(AdlibActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClosed() {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.contacts_list, new ContactsListFragment())
                .commitAllowingStateLoss();
    }
}

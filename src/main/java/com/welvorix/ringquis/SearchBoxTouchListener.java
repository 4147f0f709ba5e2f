/*
 * Handles touches on the search box: when a touch starts, focus moves to the fragment's contacts
 * list and the soft keyboard of the touched view's window is hidden.
 */
package com.welvorix.ringquis;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * On touch down the contacts list takes the focus from the search box and the soft keyboard hides.
 * Returning false lets the touch go on to the list.
 */
final class SearchBoxTouchListener implements View.OnTouchListener {
	final ContactsListFragment fragment;

	SearchBoxTouchListener(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only the down event acts, so the moves and the up of the same gesture don't repeat the
		// focus change or the hide.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			fragment.listView.requestFocus();
			InputMethodManager keyboard = (InputMethodManager) fragment.activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		return false;
	}
}

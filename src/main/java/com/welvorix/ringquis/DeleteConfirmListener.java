/*
 * Listens for the positive button of the delete confirmation and carries the fieldName that
 * confirmDelete chose into applyDelete.
 */
package com.welvorix.ringquis;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final LibraryListFragment fragment;

    /**
     * Null means the file and its row are deleted; otherwise it names the flag column to clear.
     */
    private final String fieldName;

    DeleteConfirmListener(LibraryListFragment fragment, String fieldName) {
        this.fragment = fragment;
        this.fieldName = fieldName;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        fragment.applyDelete(fieldName);
    }
}

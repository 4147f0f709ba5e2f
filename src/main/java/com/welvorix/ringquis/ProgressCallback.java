/*
 * Progress listener for the copy thread that returns true for every reported value and records
 * nothing.
 */
package com.welvorix.ringquis;

import com.welvorix.ringquis.util.ProgressListener;

class ProgressCallback implements ProgressListener {
    final FileCopyThread task;

    ProgressCallback( FileCopyThread task ) {
        this.task = task;
    }

    @Override
    public boolean onProgress( double d ) {
        return true;
    }
}

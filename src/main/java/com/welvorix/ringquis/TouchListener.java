/*
 * Holds the console's pendingFlag true while a finger is down, with haptic feedback and one
 * runAsync call per press.
 */
package com.welvorix.ringquis;

import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    final ConsoleActivity host;

    TouchListener( ConsoleActivity host ) {
        this.host = host;
    }

    @Override
    public boolean onTouch( final View v , final MotionEvent event ) {
        switch ( event.getAction( ) ) {
            case MotionEvent.ACTION_DOWN:
                v.performHapticFeedback( HapticFeedbackConstants.VIRTUAL_KEY );
                host.pendingFlag = true;
                host.runAsync( v );
                break;

            case MotionEvent.ACTION_CANCEL:
            // Cancel also clears the flag, so an interrupted gesture never leaves it set.
            case MotionEvent.ACTION_UP:
                host.pendingFlag = false;
                break;

            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

}

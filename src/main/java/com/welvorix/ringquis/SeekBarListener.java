/*
 * Receives progress changes from a circular seek bar and tracking starts.
 */
package com.welvorix.ringquis;

public interface SeekBarListener {
    
    public void onProgressChanged( CircularSeekBar seekBar , int progress );
    public void onStartTracking();
}

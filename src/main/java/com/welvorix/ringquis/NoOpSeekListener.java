/*
 * Seek bar listener that ignores both progress changes and the start of tracking.
 */
package com.welvorix.ringquis;

class NoOpSeekListener implements SeekBarListener {
    final CircularSeekBar bar;

    NoOpSeekListener( CircularSeekBar bar ) {
        this.bar = bar;
    }

    @Override
    public void onProgressChanged( final CircularSeekBar seekBar , final int progress ) { }

    @Override
    public void onStartTracking( ) { }
}

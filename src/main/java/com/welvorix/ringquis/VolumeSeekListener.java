/*
 * Turns the save dialog's seek bar position into the static volumeOffset and a percentage label.
 */
package com.welvorix.ringquis;

import android.widget.SeekBar;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SaveFileDialog dialog;
    
    VolumeSeekListener(SaveFileDialog d) {
        dialog = d;
    }
    
    @Override
    public void onProgressChanged(SeekBar s, int val, boolean fromUser) {
        // Progress 0 gives offset -5 and 50%, 5 gives 0 and 100%, and 8 gives 3 and 130%.
        SaveFileDialog.volumeOffset = val - 5;
        String percentage = (val * 10 + 50) + "%";
        dialog.seekBarText.setText(percentage);
    } 
    @Override
    public void onStartTrackingTouch(SeekBar s) {}
    @Override
    public void onStopTrackingTouch(SeekBar s) {}
}

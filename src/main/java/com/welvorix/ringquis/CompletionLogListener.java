package com.welvorix.ringquis;

import android.media.MediaPlayer;
import android.util.Log;

class CompletionLogListener implements MediaPlayer.OnCompletionListener {

    @Override
    public synchronized void onCompletion( final MediaPlayer player ) {
        Log.i( "SeekTest" , "Got callback" );
        // Completion time goes into a shared static field on SeekTest.
        SeekTest.lastCompletionTime = System.currentTimeMillis( );
    }
}

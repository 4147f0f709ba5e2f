/*
 * Writes a chosen range of the console's sound file to a path on a background thread, then posts
 * the outcome back through the console's handler. The progress dialog is dismissed on both paths
 * before anything is posted; success posts a MessageRunnable with the title, path and file, and
 * failure posts an ErrorReporter.
 */
package com.welvorix.ringquis;

import com.welvorix.ringquis.util.AudioFiles;
import com.welvorix.ringquis.util.ProgressListener;

import java.io.File;

class FileCopyThread extends Thread {
    final ConsoleActivity console;
    private final String path;
    private final int start;
    private final int end;
    private final CharSequence title;

    FileCopyThread( final ConsoleActivity console , final String path , final int start , final int end ,
                    final CharSequence title ) {
        this.console = console;
        this.path = path;
        this.start = start;
        this.end = end;
        this.title = title;
    }

    @Override
    public void run( ) {
        final File outFile = new File( path );
        Exception err = null;
        try {
            // The third argument is a length, not an end: start 100 and end 250 write 150 units
            // beginning at 100.
            console.soundFile.writeSegment( outFile , start , end - start );
            final ProgressListener listener = new ProgressCallback( this );
            AudioFiles.write( path , listener );
        } catch ( final Exception e ) {
            err = e;
            console.progressDialog.dismiss( );
            CharSequence errorMessage;
            // An out-of-space failure, matched by its exact message text, gets its own message and
            // hands a null exception on to the reporter.
            if ( "No space left on device".equals( e.getMessage( ) ) ) {
                errorMessage = console.getResources( ).getText( R.string.no_space_error );
                err = null;
            } else {
                errorMessage = console.getResources( ).getText( R.string.write_error );
            }
            final Runnable runnable =  new ErrorReporter( this , errorMessage , err );
            console.handler.post( runnable );
            return;
        }
        console.progressDialog.dismiss( );
        final Runnable runnable = new MessageRunnable( this , title , path , outFile );
        console.handler.post( runnable );
    }
}

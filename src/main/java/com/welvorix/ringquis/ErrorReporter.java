/*
 * Carries a write failure from the copy thread to the handler, where run passes the message and
 * the exception, possibly null, to onSaveError.
 */
package com.welvorix.ringquis;

class ErrorReporter implements Runnable {
    final FileCopyThread task;
    private final CharSequence message;
    private final Exception error;

    ErrorReporter(FileCopyThread task, CharSequence message, Exception error) {
        this.task = task;
        this.message = message;
        this.error = error;
    }

    @Override
    public void run( ) {
        // Runs on the handler's thread.
        task.console.onSaveError( "WriteError" , message , error );
    }
}

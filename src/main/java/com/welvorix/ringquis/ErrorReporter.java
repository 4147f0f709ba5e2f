package com.welvorix.ringquis;

class ErrorReporter implements Runnable {
    final FileCopyThread task;
    private final CharSequence label;
    private final Exception error;

    ErrorReporter(FileCopyThread task, CharSequence label, Exception error) {
        this.task = task;
        this.label = label;
        this.error = error;
    }

    @Override
    public void run( ) {
        // Runs on the handler's thread; the label field carries the error message text.
        task.console.onSaveError( "WriteError" , label , error );
    }
}

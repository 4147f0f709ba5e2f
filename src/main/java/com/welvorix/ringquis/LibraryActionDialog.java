/*
 * Shows a set of actions for one library item and reports the one the user taps back through a
 * Message. The constructor picks the visible buttons from showEdit and setAsType. Every button,
 * close included, sends its click to onClick, which writes the clicked view's id into the Message
 * and dismisses the dialog.
 */
package com.welvorix.ringquis;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class LibraryActionDialog extends PressableDialog {
    private Button editButton;
    private Button assignContactButton;
    private Button makeDefaultButton;
    private ImageButton shareButton, deleteButton;
    private Button closeButton;
    
    /**
     * m needs a target Handler, since finishWithAction calls sendToTarget on it.
     */
    public LibraryActionDialog(Context context, Message m, boolean showEdit, int setAsType) {
        super(context);
        setContentView(R.layout.dialog_library_action);
        
        editButton = (Button) findViewById(R.id.edit);
        editButton.setOnClickListener(this);
        editButton.setOnTouchListener(this);
        
        assignContactButton = (Button) findViewById(R.id.assign_contact);
        assignContactButton.setOnClickListener(this);
        assignContactButton.setOnTouchListener(this);
        
        makeDefaultButton = (Button) findViewById(R.id.make_default);
        makeDefaultButton.setOnClickListener(this);
        makeDefaultButton.setOnTouchListener(this);
        
        shareButton = (ImageButton) findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        shareButton.setOnTouchListener(this);
        
        deleteButton = (ImageButton) findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        deleteButton.setOnTouchListener(this);
        
        closeButton = (Button) findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        closeButton.setOnTouchListener(this);
        
        if (showEdit)
            editButton.setVisibility(View.VISIBLE);
        else
            editButton.setVisibility(View.GONE);

        // setAsType 1 shows assign-contact and a make-default button labelled for ringtones. 2
        // shows only make-default, labelled for notifications. Any other value hides both.
        if (setAsType == 1) {
            assignContactButton.setVisibility(View.VISIBLE);
            makeDefaultButton.setText(this.context.getResources().getString(R.string.action_default_ringtone));
            makeDefaultButton.setVisibility(View.VISIBLE);
        } else if (setAsType == 2) {
            assignContactButton.setVisibility(View.GONE);
            makeDefaultButton.setText(this.context.getResources().getString(R.string.action_default_notification));
            makeDefaultButton.setVisibility(View.VISIBLE);
        } else {
            assignContactButton.setVisibility(View.GONE);
            makeDefaultButton.setVisibility(View.GONE);
        }

        message = m;
    }
    
    /**
     * The action code is the clicked view's id, so the receiving handler compares arg1 with ids
     * such as R.id.delete or R.id.close. The dialog is dismissed right after the send.
     */
    private void finishWithAction(int action) {
        message.arg1 = action;
        message.sendToTarget();
        
        dismiss();
    }
    
    @Override
    public void onClick(View v) {
        finishWithAction(v.getId());
    }
}

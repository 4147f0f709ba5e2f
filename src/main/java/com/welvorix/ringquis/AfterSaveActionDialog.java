package com.welvorix.ringquis;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;

/**
 * Follow-up of a saved ringtone: make it the default, assign it to a contact, or close. The clicked
 * button's id goes in arg1 of the message, then the dialog is dismissed.
 */
public class AfterSaveActionDialog extends PressableDialog {

    public AfterSaveActionDialog(Context context, Message m) {
        super(context);
        setContentView(R.layout.dialog_after_save);
        int[] ids = { R.id.make_default, R.id.assign_contact, R.id.close };
        for (int id : ids) {
            Button button = (Button) findViewById(id);
            button.setOnClickListener(this);
            button.setOnTouchListener(this);
        }
        message = m;
    }

    @Override
    public void onClick(View v) {
        message.arg1 = v.getId();
        message.sendToTarget();
        dismiss();
    }
}

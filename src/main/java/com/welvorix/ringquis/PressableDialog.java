package com.welvorix.ringquis;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

/**
 * A dialog without a title whose buttons report to it: subclasses handle the clicks, and a touch
 * gives press feedback and lets the click through. The message carries the dialog's answer.
 */
public abstract class PressableDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {
    protected Context context;
    protected Message message;

    public PressableDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        return false;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

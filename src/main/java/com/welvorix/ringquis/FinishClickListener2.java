package com.welvorix.ringquis;

import android.content.DialogInterface;

class FinishClickListener2 implements DialogInterface.OnClickListener {
    final ActivityHolder host;

    FinishClickListener2( ActivityHolder host ) {
        this.host = host;
    }

    @Override
    public void onClick( final DialogInterface dialog , final int which ) {
        // Any button wired to this closes the whole host activity, not just the dialog.
        host.activity.finish();
    }
}

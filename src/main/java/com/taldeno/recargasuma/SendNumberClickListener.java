/*
 * A dialog button listener that passes the number captured at construction, together with the
 * activity's map cache, to sendIfConnected. Which button was pressed is ignored.
 */
package com.taldeno.recargasuma;

import android.content.DialogInterface;

public final class SendNumberClickListener implements DialogInterface.OnClickListener {
    public final TranserActivity activity;
    public final String number;

    public SendNumberClickListener(TranserActivity activity, String number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        TranserActivity act = this.activity;
        act.sendIfConnected(this.number, act.mapCache);
    }
}

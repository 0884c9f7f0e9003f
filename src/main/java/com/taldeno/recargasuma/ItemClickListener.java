package com.taldeno.recargasuma;

import android.view.View;

/** Start button of the phone screen: validates the number by SMS. */
final class ItemClickListener implements View.OnClickListener {
    final TranserActivity activity;
    final int kind;

    ItemClickListener(TranserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        TranserActivity.validatePhone(activity);
    }
}

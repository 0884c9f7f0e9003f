/*
 * Click handler that builds validation HTML from the whole cached card with
 * TransitCardHtml.validationInfoHtml and shows it through the main activity's showHtml.
 */
package com.taldeno.recargasuma;

import android.view.View;

public final class MainButtonClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public MainButtonClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showHtml(
                TransitCardHtml.validationInfoHtml(activity, activity.mapCache.card)
        );
    }
}

/*
 * Click handler that passes the main activity and the personal section of its cached card to
 * TransitCardHtml.userInfoHtml, then shows the resulting HTML through showHtml.
 */
package com.taldeno.recargasuma;

import android.view.View;

public final class MainActionClickListener
        implements View.OnClickListener {
    public final MainActivity activity;

    public MainActionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showHtml(
                TransitCardHtml.userInfoHtml(
                        this.activity,
                        this.activity.mapCache.card.personal
                )
        );
    }
}

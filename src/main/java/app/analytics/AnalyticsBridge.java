/*
 * Passes events to one delegate fixed at construction: FCM actions go with the origin "fcm" and an
 * audience Bundle, other event objects go through as given.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.f2_2;

public final class AnalyticsBridge {

    private final f2_2 delegate;

    public AnalyticsBridge(f2_2 delegate) {
        this.delegate = delegate;
    }

    public final void logFcmEvent(String action, Bundle audience) {
        delegate.y("fcm", action, audience);
    }

    public final void forwardEvent(Object event) {
        delegate.c(event);
    }
}

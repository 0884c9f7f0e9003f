package app.trace;

import app.inject.Binding;
import app.inject.InstanceFactory;
import app.inject.InstanceResolver;

import android.os.Trace;

/**
 * Runs the wrapped binding's factory inside a systrace section.
 */
public final class TraceWrapper
  implements InstanceFactory {
    public final String sectionName;
    public final Binding delegate;

    public TraceWrapper(String sectionName, Binding delegate) {
        this.sectionName = sectionName;
        this.delegate = delegate;
    }

    /**
     * The section is closed in finally, so it ends even when the delegate's factory throws; begin
     * and end must pair on the same thread.
     */
    @Override
    public final Object create(InstanceResolver m) {
        try {
            Trace.beginSection(sectionName);
            return delegate.getFactory().create(m);
        } finally {
            Trace.endSection();
        }
    }

}

/*
 * Wraps a Firebase component so that building its instance is recorded as a named Android trace
 * section. create opens the section and asks the delegate's factory for the instance, passing the
 * same container. It closes the section in finally, so the section ends on the same thread even
 * when the factory throws.
 */
package app.trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentContainer;

import android.os.Trace;

/**
 * Runs the wrapped binding's factory inside a systrace section.
 */
public final class TraceWrapper
  implements ComponentFactory {
    public final String sectionName;
    public final Component delegate;

    public TraceWrapper(String sectionName, Component delegate) {
        this.sectionName = sectionName;
        this.delegate = delegate;
    }

    @Override
    public final Object create(ComponentContainer container) {
        try {
            Trace.beginSection(sectionName);
            return delegate.getFactory().create(container);
        } finally {
            Trace.endSection();
        }
    }

}

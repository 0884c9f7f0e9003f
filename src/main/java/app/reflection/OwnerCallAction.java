/*
 * Wraps a call to ReflectionHelper.execute on the stored owner as a PrivilegedAction whose run
 * always returns null.
 */
package app.reflection;

import java.security.PrivilegedAction;

final class OwnerCallAction implements PrivilegedAction {
    final ReflectionHelper owner;

    OwnerCallAction(ReflectionHelper owner) {
        this.owner = owner;
    }

    @Override
    public Object run() {
        ReflectionHelper.execute(owner);
        return null;
    }
}

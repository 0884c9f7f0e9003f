/*
 * Loads a class by name inside a PrivilegedAction; run returns the Class, or null when forName
 * throws any Exception.
 */
package app.reflection;

import java.security.PrivilegedAction;

final class ClassForNameAction implements PrivilegedAction {
    final String className;

    ClassForNameAction(String className) {
        this.className = className;
    }

    @Override
    public Object run() {
        try {
            return Class.forName(className);
        } catch (Exception ignored) {
            return null;
        }
    }
}

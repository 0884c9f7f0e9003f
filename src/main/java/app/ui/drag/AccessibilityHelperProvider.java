/*
 * Adapts a TouchAccessibilityHelper to the AndroidX node provider interface, passing actions and
 * node requests straight to the helper.
 */
package app.ui.drag;

import android.os.Bundle;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat;

final class AccessibilityHelperProvider extends AccessibilityNodeProviderCompat {
    final TouchAccessibilityHelper helper;

    AccessibilityHelperProvider(TouchAccessibilityHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return helper.performAction(virtualViewId, action, arguments);
    }

    @Override
    public AccessibilityNodeInfoCompat findFocus(int focus) {
        int id;

        // Accessibility focus reads the helper's accessibility-focused id; any other focus type
        // uses its input-focused id instead.
        if (focus == AccessibilityNodeInfoCompat.FOCUS_ACCESSIBILITY) {
            id = helper.accessibilityFocusedId;
        } else {
            id = helper.inputFocusedId;
        }

        // Integer.MIN_VALUE marks that no virtual view holds this focus, so null is returned
        // without asking the helper for a node.
        if (id == Integer.MIN_VALUE) {
            return null;
        }

        // The helper's node goes through obtain, which hands back a new instance built from it
        // rather than the helper's own object.
        return AccessibilityNodeInfoCompat.obtain(helper.obtainNodeInfo(id));
    }

    @Override
    public AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
        return AccessibilityNodeInfoCompat.obtain(helper.obtainNodeInfo(virtualViewId));
    }
}

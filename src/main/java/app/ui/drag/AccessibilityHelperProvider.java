package app.ui.drag;

import android.os.Bundle;

import androidx.core.view.accessibility.k_2;
import androidx.core.view.accessibility.o_2;

final class AccessibilityHelperProvider extends o_2 {
    final TouchAccessibilityHelper helper;

    AccessibilityHelperProvider(TouchAccessibilityHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean d(int virtualViewId, int action, Bundle arguments) {
        return helper.performAction(virtualViewId, action, arguments);
    }

    @Override
    public k_2 b(int focus) {
        int id;

        // Focus 2 reads accessibilityFocusedId; any other value reads inputFocusedId.
        if (focus == 2) {
            id = helper.accessibilityFocusedId;
        } else {
            id = helper.inputFocusedId;
        }

        // Integer.MIN_VALUE is taken as no focused id, so null is returned.
        if (id == Integer.MIN_VALUE) {
            return null;
        }

        return k_2.x(helper.obtainNodeInfo(id));
    }

    @Override
    public k_2 a(int virtualViewId) {
        return k_2.x(helper.obtainNodeInfo(virtualViewId));
    }
}

/*
 * Reports every plugin as enabled: isEnabled ignores both arguments and returns true.
 */
package app.reporting;

import org.acra.config.CoreConfiguration;
import org.acra.plugins.Plugin;

public final class PluginFilter {
    public static boolean isEnabled(Plugin plugin, CoreConfiguration config) {
        return true;
    }
}

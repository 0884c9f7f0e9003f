/*
 * Compares local and remote module versions, always querying the remote one with true. comparison
 * is 0 when both are 0, -1 when local is at least remote, and 1 otherwise.
 */
package dynamite.loader;

import android.content.Context;

final class LocalFirstVersionSelector implements VersionSelector {
    LocalFirstVersionSelector() {
    }

    public final VersionResult selectVersion(Context context, String name, LocaleHelper helper) {
        VersionResult versionResult = new VersionResult();
        versionResult.localVersion = helper.getLocalVersion(context, name);
        versionResult.remoteVersion = helper.getRemoteVersion(context, name, true);
        int localVersion = versionResult.localVersion;
        if (localVersion == 0) {
            int remoteVersion = versionResult.remoteVersion;
            if (remoteVersion == 0) {
                versionResult.comparison = 0;
                return versionResult;
            }
            localVersion = 0;
        }
        // Example: local 3 and remote 5 gives 1; local 5 and remote 5 gives -1; local 0 and remote
        // 2 gives 1.
        if (localVersion >= versionResult.remoteVersion) {
            versionResult.comparison = -1;
        } else {
            versionResult.comparison = 1;
        }
        return versionResult;
    }
}

/*
 * Compares local and remote module versions. The remote version is queried with false when a local
 * version exists and with true only when the local version is 0. comparison is 0 when both are 0,
 * -1 when local is at least remote, and 1 otherwise.
 */
package dynamite.loader;

import android.content.Context;

final class RemoteFirstVersionSelector implements VersionSelector {
    RemoteFirstVersionSelector() {
    }

    public final VersionResult selectVersion(Context context, String name, LocaleHelper helper) {
        VersionResult versionResult = new VersionResult();
        versionResult.localVersion = helper.getLocalVersion(context, name);
        if (versionResult.localVersion != 0) {
            versionResult.remoteVersion =
                    helper.getRemoteVersion(context, name, false);
        } else {
            versionResult.remoteVersion =
                    helper.getRemoteVersion(context, name, true);
        }
        int localVersion = versionResult.localVersion;
        int selectedVersion = 0;
        // With local 0 and a nonzero remote, selectedVersion stays 0 and the result is 1. With
        // local 4 and remote 2, the result is -1.
        if (localVersion == 0) {
            if (versionResult.remoteVersion == 0) {
                versionResult.comparison = 0;
                return versionResult;
            }
        } else {
            selectedVersion = localVersion;
        }
        if (selectedVersion >= versionResult.remoteVersion) {
            versionResult.comparison = -1;
        } else {
            versionResult.comparison = 1;
        }
        return versionResult;
    }
}

/*
 * Runnable that calls FirebaseInstallations.d with its owner and a forceRefresh flag that the only
 * constructor fixes to false.
 */
package app.installation;

public final class InstallationRunnable implements Runnable {
    public final com.google.firebase.installations.FirebaseInstallations owner;
    public final boolean forceRefresh;

    public InstallationRunnable(com.google.firebase.installations.FirebaseInstallations owner) {
        this.owner = owner;
        this.forceRefresh = false;
    }

    public final void run() {
        com.google.firebase.installations.FirebaseInstallations.d(this.owner, this.forceRefresh);
    }
}

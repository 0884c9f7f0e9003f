package app.installation;

public final class InstallationRunnable implements Runnable {
    public final com.google.firebase.installations.e_2 owner;
    /**
     * Always false; the only constructor never requests a forced refresh.
     */
    public final boolean forceRefresh;

    public InstallationRunnable(com.google.firebase.installations.e_2 owner) {
        this.owner = owner;
        this.forceRefresh = false;
    }

    public final void run() {
        com.google.firebase.installations.e_2.d(this.owner, this.forceRefresh);
    }
}

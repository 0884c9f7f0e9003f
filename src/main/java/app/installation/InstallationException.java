/*
 * Checked Firebase exception for installation failures, built with or without a message.
 */
package app.installation;

import com.google.firebase.FirebaseException;

public final class InstallationException extends FirebaseException {
    public InstallationException() {
    }

    public InstallationException(String message) {
        super(message);
    }
}

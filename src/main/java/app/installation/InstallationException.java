package app.installation;

import common.BaseException;

/**
 * Both constructors defer to BaseException; the message is optional.
 */
public final class InstallationException extends BaseException {
    public InstallationException() {
    }

    public InstallationException(String message) {
        super(message);
    }
}

package app.installation;

import tasks.PendingTask;

/**
 * Both calls return pending tasks, not values.
 */
public interface AuthTokenProvider {
    PendingTask getAuthToken();

    PendingTask getId();
}

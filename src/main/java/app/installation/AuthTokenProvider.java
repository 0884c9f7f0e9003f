/*
 * Contract for fetching an auth token and an id, each returned asynchronously as a Task.
 */
package app.installation;

import com.google.android.gms.tasks.Task;

public interface AuthTokenProvider {
    Task getAuthToken();

    Task getId();
}

package app.result;

/** Marker for the request a CallbackTask receives. */
public interface TaskRequest {
}

package app.result;

/** Marker for the result a CallbackTask hands to its listener. */
public interface TaskResult {
}

package app.result;

/**
 * Both methods take the task's result (Object when raw); DispatchingListener casts what it receives to TaskResult.
 */
public interface ResultListener<T> {

    void onSuccess(T result);

    void onFailure(T failure);
}

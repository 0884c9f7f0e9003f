package app.result;

/**
 * Both methods take Object; DispatchingListener casts what it receives to TaskResult.
 */
public interface ResultListener {

    void onSuccess(Object tResult);

    void onFailure(Object exception);
}

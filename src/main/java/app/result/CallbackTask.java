/*
 * Base for work run by CallbackDispatcher: dispatch fills request and listener, then execute is
 * called with that request on the background thread.
 */
package app.result;

public abstract class CallbackTask {

    TaskRequest request;
    public ResultListener listener;

    protected abstract void execute(TaskRequest request);
}

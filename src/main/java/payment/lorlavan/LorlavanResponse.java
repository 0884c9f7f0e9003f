/*
 * Listener result: the success constructor sets transaction and the error constructor sets
 * errorInfo, leaving the other field null.
 */
package payment.lorlavan;

import app.result.ErrorResponse;
import app.result.TaskResult;

import sisresponse.OperationData;

public final class LorlavanResponse implements TaskResult {
    public ErrorResponse errorInfo;
    public OperationData transaction;

    public LorlavanResponse(OperationData transaction) {
        this.transaction = transaction;
    }

    public LorlavanResponse(ErrorResponse errorResponse) {
        this.errorInfo = errorResponse;
    }
}

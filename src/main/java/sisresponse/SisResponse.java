package sisresponse;

/** Gateway reply: code "0" means processed, then operation holds the result. */
public final class SisResponse {
    public String code;
    public String description;
    public OperationData operation;
}

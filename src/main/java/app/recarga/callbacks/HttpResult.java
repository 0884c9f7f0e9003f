package app.recarga.callbacks;

// Result of a server request: the reply bytes and a status (0 ok, 20 clock/date error).
public final class HttpResult {
    public static final int DATE_ERROR = 20;
    private byte[] data;
    private int status;

    public void setData(byte[] data) {
        this.data = data;
        status = 0;
    }

    public byte[] getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void markDateError() {
        data = null;
        status = DATE_ERROR;
    }
}

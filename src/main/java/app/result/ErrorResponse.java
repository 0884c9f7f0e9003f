/*
 * Holds an error code and description, with getters and no setters. toString gives, for code "E1"
 * and description "fail", ErrorResponse{code='E1', desc='fail'}; null fields print as null.
 */
package app.result;

public final class ErrorResponse {
    private String code;
    private String description;

    public ErrorResponse(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ErrorResponse{");
        sb.append("code='").append(code).append('\'');
        sb.append(", desc='").append(description).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public final String getCode() {
        return code;
    }

    public final String getDescription() {
        return description;
    }
}

package sisrequest;

import mapping.JsonKey;

/** Body of a direct-payment request; requestData goes out as a JSON string. */
public final class SisRequest {
    @JsonKey("version") public String version = "1.0";
    @JsonKey("bundle") public String bundle;
    @JsonKey("so") public String operatingSystem = "Android";
    @JsonKey("datosPeticion") public RequestData requestData;
}

package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An error reply (also the body of calls that answer only a message): message, the kind of error
 * in responseType, and a nested error whose message is shown when the top one is too short.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ErrorHandler {

    @JsonProperty("message")
    private String message;
    @JsonProperty("responseType")
    private String responseType;
    @JsonProperty("error")
    private Error error;

    public String getMessage() {
        return message;
    }

    public String getResponseType() {
        return responseType;
    }

    public Error getError() {
        return error;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Error {

        @JsonProperty("message")
        private String message;

        public String getMessage() {
            return message;
        }
    }
}

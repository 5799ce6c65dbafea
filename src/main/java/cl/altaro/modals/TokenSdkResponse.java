/*
 * Parses the reply that carries the payment SDK token as a plain string under "data". The field is
 * null when the key is missing.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of generateSdkToken: the payment SDK token.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TokenSdkResponse {

    @JsonProperty("data")
    private String data;

    public String getData() {
        return data;
    }
}

/*
 * Wraps the response to a booking creation: a Booking payload plus a message and a status code.
 * Each one is bound to its JSON key by @JsonProperty for Jackson.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BookingCreate {

    @JsonProperty("data")
    private Booking data;

    @JsonProperty("message")
    private String message;

    /**
     * Boxed, so a response without statusCode gives null, not 0.
     */
    @JsonProperty("statusCode")
    private Integer statusCode;

    public Booking getData() {
        return data;
    }

    public void setData(Booking data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }
}

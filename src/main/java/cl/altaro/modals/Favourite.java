/*
 * Holds a response envelope with a message, a status code and a list of ProductGeneral items under
 * the JSON key data, bound through Jackson. Unknown keys are skipped when reading and null fields
 * are left out when writing.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Favourite {
    @JsonProperty("message")
    private String message;
    @JsonProperty("statusCode")
    private Integer statusCode;
    @JsonProperty("data")
    private List<ProductGeneral> data = null;

    public List<ProductGeneral> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setData(List<ProductGeneral> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }
}

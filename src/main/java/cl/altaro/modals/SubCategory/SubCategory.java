/*
 * Top-level wrapper for a subcategory response as Jackson maps it: a message, a status code and
 * the list of Datum entries under "data". Unknown keys are skipped on reading, and null fields are
 * dropped on writing.
 */
package cl.altaro.modals.SubCategory;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SubCategory {

    @JsonProperty("message")
    private String message;
    @JsonProperty("statusCode")
    private Integer statusCode;
    /**
     * Stays null when the response has no "data" key, so callers must check before iterating.
     */
    @JsonProperty("data")
    private List<Datum> data = null;


    public List<Datum> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }
}

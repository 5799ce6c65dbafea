/*
 * Holds a response whose data key is directly an array of ProductGeneral items, along with message
 * and statusCode. Jackson skips unknown keys and omits nulls when writing.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MostPaidForOffers {
    @JsonProperty("message")
    private String message;
    /**
     * The field is named products but is bound to the key data, and getData and setData use it. It
     * has no default, so it is null until set.
     */
    @JsonProperty("data")
    private List<ProductGeneral> products;
    @JsonProperty("statusCode")
    private Integer statusCode;

    public List<ProductGeneral> getData() {
        return products;
    }

    public String getMessage() {
        return message;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setData(List<ProductGeneral> data) {
        this.products = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }
}

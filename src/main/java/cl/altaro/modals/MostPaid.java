/*
 * Models a response whose data key holds an object that wraps a products array, as in
 * {"data":{"products":[...]}}. MostPaidForOffers differs because its data key is the array itself.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MostPaid {
    @JsonProperty("message")
    private String message;
    /**
     * The field and its type share the lowercase name products, and getData and setData read and
     * write this field even though it is named products.
     */
    @JsonProperty("data")
    private products products;
    @JsonProperty("statusCode")
    private Integer statusCode;

    public products getData() {
        return products;
    }

    public String getMessage() {
        return message;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setData(products data) {
        this.products = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class products {
        @JsonProperty("products")
        private List<ProductGeneral> products;

        public List<ProductGeneral> getProducts() {
            return products;
        }

        public void setProducts(List<ProductGeneral> data) {
            this.products = data;
        }
    }
}

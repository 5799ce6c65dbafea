/*
 * Wraps a counted list of ProductItem entries. The envelope holds message, statusCode and a Data
 * object whose count and product list come from the keys count and data, both nested inside the
 * outer data key.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MSubCategory {
    @JsonProperty("data")
    private Data data;
    @JsonProperty("message")
    private String message;
    @JsonProperty("statusCode")
    private Integer statusCode;

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public class Data {
        @JsonProperty("count")
        private Integer count;
        /**
         * The inner JSON key data is bound to productData. It starts as an empty ArrayList, so
         * getProductData returns an empty list rather than null until it is replaced, though
         * setProductData can still store null.
         */
        @JsonProperty("data")
        private List<ProductItem> productData = new ArrayList<>();

        public Integer getCount() {
            return count;
        }

        public List<ProductItem> getProductData() {
            return productData;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public void setProductData(List<ProductItem> productData) {
            this.productData = productData;
        }

    }

}

/*
 * Models a JSON response envelope for Jackson: a status code, a message and a data block that
 * holds a count and a list of ProductGeneral entries. Unknown keys are skipped on reading and null
 * fields are left out on writing.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Products {
    @JsonProperty("statusCode")
    private Integer statusCode;

    @JsonProperty("message")
    private String message;

    @JsonProperty("data")
    private Data data;

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so each instance is tied to an enclosing Products object.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public class Data {
        /**
         * count is an int, so an absent key reads as 0.
         */
        @JsonProperty("count")
        private int count;

        @JsonProperty("productData")
        private List<ProductGeneral> productData;

        /**
         * Starts productData as an empty list, so a response lacking that key yields an empty list
         * rather than null; an explicit null in the JSON still replaces it through the setter.
         */
        public Data() {
            productData = new ArrayList<>();
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ProductGeneral> getProductData() {
            return productData;
        }

        public void setProductData(List<ProductGeneral> productData) {
            this.productData = productData;
        }
    }
}

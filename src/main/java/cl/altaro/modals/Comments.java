/*
 * Maps a reply that holds a list of ratings. Jackson makes one Datum per rating and reuses
 * ProductDetails.Customer for the rater, so one customer mapping serves both replies. Unknown keys
 * are ignored, and null fields are left out when written.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Reply of Rating/get: every rating of a product, each shaped like ProductDetails.Comment.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Comments {

    /**
     * Stays null when the reply has no "data" key, so callers must check it before iterating.
     */
    @JsonProperty("data")
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Datum {

        @JsonProperty("comment")
        private String comment;
        @JsonProperty("createdAt")
        private String createdAt;
        @JsonProperty("customer")
        private ProductDetails.Customer customer;
        /**
         * Integer rather than int, so a missing rateValue reads as null instead of 0.
         */
        @JsonProperty("rateValue")
        private Integer rateValue;

        public String getComment() {
            return comment;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public ProductDetails.Customer getCustomer() {
            return customer;
        }

        public Integer getRateValue() {
            return rateValue;
        }
    }
}

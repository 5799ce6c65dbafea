/*
 * Holds the response to a bidding request: a status code, a message and a nested Data payload that
 * describes the bid through product lists, booking and pharmacist ids, final cost, driver distance
 * and acceptance flags. Both Gson and Jackson can map it. Gson matches JSON keys through
 * @SerializedName on each field. Jackson ignores those and relies on the class-level annotations
 * and on the getter and setter names. The class only carries data and has no logic.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * With ignoreUnknown, Jackson skips JSON keys that have no matching property instead of failing.
 * NON_NULL leaves null-valued properties out when Jackson writes the object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BiddingResult {

    @SerializedName("data")
    @Expose
    private Data data;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Boxed, so a response without statusCode leaves null rather than 0. Unboxing it then throws
     * NullPointerException.
     */
    @SerializedName("statusCode")
    @Expose
    private Integer statusCode;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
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

    /**
     * Static nested, so a deserializer can build it without an enclosing BiddingResult instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Data {

        /**
         * Starts as null, and an absent key leaves it null, so callers must check before
         * iterating. The same holds for productDetails.
         */
        @SerializedName("alternateProductDetails")
        @Expose
        private List<AlternateProductDetail> alternateProductDetails = null;
        @SerializedName("productDetails")
        @Expose
        private List<ProductDetail> productDetails = null;
        @SerializedName("addNotes")
        @Expose
        private String addNotes;
        @SerializedName("bookingId")
        @Expose
        private String bookingId;
        /**
         * Kept as raw text, and nothing here parses it into a number.
         */
        @SerializedName("distanceTravelledByDriver")
        @Expose
        private String distanceTravelledByDriver;
        /**
         * Boxed Double: null when the response has no final_cost key.
         */
        @SerializedName("final_cost")
        @Expose
        private Double final_cost;
        /**
         * Bound to the "_id" key for Gson, and read and written through getId and setId.
         */
        @SerializedName("_id")
        @Expose
        private String _id;
        /**
         * A Boolean with three states: true, false, or null when the key is absent. Using null in
         * a boolean context throws NullPointerException.
         */
        @SerializedName("isAccepted")
        @Expose
        private Boolean isAccepted;
        @SerializedName("isActive")
        @Expose
        private Boolean isActive;
        @SerializedName("pharmacistId")
        @Expose
        private String pharmacistId;
        /**
         * Mapped from the "__v" key and exposed through get__v and set__v.
         */
        @SerializedName("__v")
        @Expose
        private Integer __v;

        public String getAddNotes() {
            return addNotes;
        }

        public void setAddNotes(String addNotes) {
            this.addNotes = addNotes;
        }

        public List<AlternateProductDetail> getAlternateProductDetails() {
            return alternateProductDetails;
        }

        public void setAlternateProductDetails(List<AlternateProductDetail> alternateProductDetails) {
            this.alternateProductDetails = alternateProductDetails;
        }

        public String getBookingId() {
            return bookingId;
        }

        public void setBookingId(String bookingId) {
            this.bookingId = bookingId;
        }

        public String getDistanceTravelledByDriver() {
            return distanceTravelledByDriver;
        }

        public void setDistanceTravelledByDriver(String distanceTravelledByDriver) {
            this.distanceTravelledByDriver = distanceTravelledByDriver;
        }

        public Double getFinal_cost() {
            return final_cost;
        }

        public void setFinal_cost(Double final_cost) {
            this.final_cost = final_cost;
        }

        public String getId() {
            return _id;
        }

        public void setId(String _id) {
            this._id = _id;
        }

        public Boolean getIsAccepted() {
            return isAccepted;
        }

        public void setIsAccepted(Boolean isAccepted) {
            this.isAccepted = isAccepted;
        }

        public Boolean getIsActive() {
            return isActive;
        }

        public void setIsActive(Boolean isActive) {
            this.isActive = isActive;
        }

        public String getPharmacistId() {
            return pharmacistId;
        }

        public void setPharmacistId(String pharmacistId) {
            this.pharmacistId = pharmacistId;
        }

        public List<ProductDetail> getProductDetails() {
            return productDetails;
        }

        public void setProductDetails(List<ProductDetail> productDetails) {
            this.productDetails = productDetails;
        }

        public Integer get__v() {
            return __v;
        }

        public void set__v(Integer __v) {
            this.__v = __v;
        }

    }

}

/*
 * Holds one alternative-product bid: the product id, the id of the product it stands in for,
 * quantity, pharmacist id, price and a bid flag. Gson names sit on the fields and the Jackson
 * settings on the class. Quantity and price are kept as strings, so no number parsing or range
 * check happens here.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BiddingAlternative {

    @SerializedName("productId")
    @Expose
    private String productId;

    @SerializedName("alternateProductOf")
    @Expose
    private String alternateProductOf;

    @SerializedName("quantity")
    @Expose
    private String quantity;
    @SerializedName("pharmacistId")
    @Expose
    private String pharmacistId;

    @SerializedName("price")
    @Expose
    private String price;

    /**
     * Boxed, so getIsBidded returns null when the flag was never set or was absent from the JSON.
     */
    @SerializedName("isBidded")
    @Expose
    private Boolean isBidded;

    public BiddingAlternative() {
    }

    /**
     * Assigns all six fields in parameter order with no checks; null or non-numeric strings are
     * stored as given.
     */
    public BiddingAlternative(String productId, String alternateProductOf, String quantity, String pharmacistId, String price, Boolean isBidded) {
        this.productId = productId;
        this.alternateProductOf = alternateProductOf;
        this.quantity = quantity;
        this.pharmacistId = pharmacistId;
        this.price = price;
        this.isBidded = isBidded;
    }

    public String getAlternateProductOf() {
        return alternateProductOf;
    }

    public Boolean getIsBidded() {
        return isBidded;
    }

    public String getPharmacistId() {
        return pharmacistId;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setAlternateProductOf(String alternateProductOf) {
        this.alternateProductOf = alternateProductOf;
    }

    public void setIsBidded(Boolean isBidded) {
        this.isBidded = isBidded;
    }

    public void setPharmacistId(String pharmacistId) {
        this.pharmacistId = pharmacistId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}

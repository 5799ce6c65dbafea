/*
 * Holds one cost breakdown from a promo-code response, mapped by Jackson from JSON keys. The
 * amounts are primitive doubles, so a missing key leaves 0.0 rather than null, and a caller cannot
 * tell an absent amount from a real zero. Only promotionId can be null.
 */
package cl.altaro.modals.promoCode;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Data {

    @JsonProperty("finalCost")
    private double finalCost;
    /**
     * This JSON key starts with a capital P, unlike the other keys, and must match exactly for the
     * value to be read.
     */
    @JsonProperty("PromotionCost")
    private double promotionCost;
    @JsonProperty("promotionId")
    private String promotionId;
    @JsonProperty("shippingCharges")
    private double shippingCharges;
    @JsonProperty("totalCost")
    private double totalCost;

    public double getFinalCost() {
        return finalCost;
    }

    public double getPromotionCost() {
        return promotionCost;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public double getShippingCharges() {
        return shippingCharges;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setFinalCost(double finalCost) {
        this.finalCost = finalCost;
    }

    public void setPromotionCost(double promotionCost) {
        this.promotionCost = promotionCost;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public void setShippingCharges(double shippingCharges) {
        this.shippingCharges = shippingCharges;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }
}

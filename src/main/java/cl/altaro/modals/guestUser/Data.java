/*
 * Payload of the guest-user response: the token issued for a guest session and the shipping charge
 * information sent with it. Jackson fills both from their same-named keys, ignores extra keys and
 * leaves missing ones null.
 */
package cl.altaro.modals.guestUser;

import cl.altaro.modals.ShippingChargeInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Data {

    @JsonProperty("guestToken")
    private String guestToken;
    @JsonProperty("shippingChargeInfo")
    private ShippingChargeInfo shippingChargeInfo;


    public String getGuestToken() {
        return guestToken;
    }

    public ShippingChargeInfo getShippingChargeInfo() {
        return shippingChargeInfo;
    }

    public void setGuestToken(String guestToken) {
        this.guestToken = guestToken;
    }

    public void setShippingChargeInfo(ShippingChargeInfo shippingChargeInfo) {
        this.shippingChargeInfo = shippingChargeInfo;
    }
}

/*
 * Jackson fills the list from the reply's data array. A reply without that key leaves the empty
 * list, so callers can loop without a null check.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of getDeliveryAddress: one page of the customer's saved addresses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AddressList {

    @JsonProperty("data")
    private List<AddressModel> data = new ArrayList<>();

    public List<AddressModel> getData() {
        return data;
    }
}

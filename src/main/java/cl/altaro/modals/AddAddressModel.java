/*
 * Jackson maps the reply's data object to an AddressModel and skips unknown keys; getData is null
 * when the reply has no data.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of addDeliveryAddress: the address as saved.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AddAddressModel {

    @JsonProperty("data")
    private AddressModel data;

    public AddressModel getData() {
        return data;
    }
}

/*
 * Jackson fills the list from the reply's data array of saved cards. Without that key the list
 * stays empty rather than null, and unknown keys are skipped.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of getCard/addV2: the customer's saved cards.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AllCards {

    @JsonProperty("data")
    private List<PayfortPaymentDetails> data = new ArrayList<>();

    public List<PayfortPaymentDetails> getData() {
        return data;
    }
}

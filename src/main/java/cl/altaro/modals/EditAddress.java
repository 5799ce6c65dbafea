package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of editDeliveryAddress; callers only check that it arrived.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EditAddress {
}

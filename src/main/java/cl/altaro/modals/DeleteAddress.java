package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of deleting an address; callers only check that it arrived.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeleteAddress {
}

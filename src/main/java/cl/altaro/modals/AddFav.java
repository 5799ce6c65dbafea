package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of adding a favourite; callers only check that it arrived.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddFav {
}

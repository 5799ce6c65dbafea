/*
 * Reply of generateGuestToken: the guest session's token and shipping charges under "data".
 */
package cl.altaro.modals.guestUser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GuestUser {

    @JsonProperty("data")
    private Data data;


    public Data getData() {
        return data;
    }
}

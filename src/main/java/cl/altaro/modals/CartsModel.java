package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Reply of getCart/editCart/addMultipleItemsInCart: the cart groups, the first of which holds the
 * cart's items and VAT figures.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CartsModel {

    @JsonProperty("data")
    private Data data;

    public Data getData() {
        return data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Data {

        @JsonProperty("cartItems")
        private ArrayList<CartItem> cartItems = new ArrayList<>();

        public ArrayList<CartItem> getCartItems() {
            return cartItems;
        }
    }
}

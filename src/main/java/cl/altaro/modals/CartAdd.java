/*
 * Models the response returned after adding to the cart: a status code, a message and a Data
 * wrapper. Data holds the added cart as an AddedItem, which has an id and its list of CartItem
 * entries. Jackson binds every field through @JsonProperty.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CartAdd {

    @JsonProperty("data")
    private Data data;
    @JsonProperty("message")
    private String message;
    @JsonProperty("statusCode")
    private Integer statusCode;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Declared as an inner class rather than a static one, so each instance is tied to an
     * enclosing CartAdd. AddedItem has no such tie.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public class Data {

        @JsonProperty("addedItem")
        private AddedItem addedItem;

        public AddedItem getAddedItem() {
            return addedItem;
        }

        public void setAddedItem(AddedItem addedItem) {
            this.addedItem = addedItem;
        }

    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class AddedItem {

        /**
         * Bound to the "_id" key and reached through getId and setId.
         */
        @JsonProperty("_id")
        private String _id;
        /**
         * Starts as an empty list, so a response without "items" gives an empty list rather than
         * null. An explicit JSON null still replaces it through setItems.
         */
        @JsonProperty("items")
        private List<CartItem> items = new ArrayList<>();

        public String getId() {
            return _id;
        }

        public void setId(String Id) {
            this._id = Id;
        }

        public List<CartItem> getItems() {
            return items;
        }

        public void setItems(List<CartItem> items) {
            this.items = items;
        }

    }
}

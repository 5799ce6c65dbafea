/*
 * Models an orders response. The envelope holds message, statusCode and a Data object that splits
 * Booking entries into a current list under bookings and a past list under past_bookings, plus a
 * count.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Orders {
    @JsonProperty("data")
    private Data data;
    @JsonProperty("message")
    private String message;
    @JsonProperty("statusCode")
    private Integer statusCode;

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public class Data {
        /**
         * Starts as an empty ArrayList, so getBookings returns an empty list rather than null
         * until it is set, though setBookings can still store null.
         */
        @JsonProperty("bookings")
        private List<Booking> bookings = new ArrayList<>();
        /**
         * Read as its own value and not computed from either list's size in this class.
         */
        @JsonProperty("count")
        private Integer count;

        /**
         * Has the same empty-list default as bookings, and the getter and setter names keep the
         * key's underscore.
         */
        @JsonProperty("past_bookings")
        private List<Booking> past_bookings = new ArrayList<>();

        public List<Booking> getBookings() {
            return bookings;
        }

        public Integer getCount() {
            return count;
        }

        public List<Booking> getPast_bookings() {
            return past_bookings;
        }

        public void setBookings(List<Booking> bookings) {
            this.bookings = bookings;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public void setPast_bookings(List<Booking> past_bookings) {
            this.past_bookings = past_bookings;
        }
    }
}

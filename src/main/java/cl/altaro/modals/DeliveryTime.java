package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of getTimeSlots: the delivery slots, each a weekday name and the hours it runs from and
 * to (0-24).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DeliveryTime {

    @JsonProperty("data")
    private List<Datum> data = new ArrayList<>();

    public List<Datum> getData() {
        return data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Datum {

        @JsonProperty("day")
        private String day;
        @JsonProperty("from")
        private int from;
        @JsonProperty("to")
        private int to;
        /**
         * Client only: the Calendar.DAY_OF_WEEK number of day, set by the time screen.
         */
        private int numberOfDay;

        public String getDay() {
            return day;
        }

        public int getFrom() {
            return from;
        }

        public int getTo() {
            return to;
        }

        public int getNumberOfDay() {
            return numberOfDay;
        }

        public void setNumberOfDay(int numberOfDay) {
            this.numberOfDay = numberOfDay;
        }
    }
}

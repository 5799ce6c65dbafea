package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Answer of the Google Distance Matrix API: one row per origin, one element per destination, each
 * with its travel duration (seconds in value, readable in text; absent when there is no route).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Matrix {

    @JsonProperty("rows")
    private List<Row> rows;

    public List<Row> getRows() {
        return rows;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Row {

        @JsonProperty("elements")
        private List<Element> elements;

        public List<Element> getElements() {
            return elements;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Element {

        @JsonProperty("duration")
        private Duration duration;

        public Duration getDuration() {
            return duration;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Duration {

        @JsonProperty("value")
        private Integer value;
        @JsonProperty("text")
        private String text;

        public Integer getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }
}

/*
 * Parses the customer's earlier search keywords. data holds one Datum per keyword, each with only
 * the keyword text. Unknown keys in the reply or its items are ignored.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Reply of searchKeyword: the customer's earlier search keywords.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Search {

    /**
     * Null when the reply has no "data" key, so callers must check it before iterating.
     */
    @JsonProperty("data")
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Datum {

        @JsonProperty("keyword")
        private String keyword;

        public String getKeyword() {
            return keyword;
        }
    }
}

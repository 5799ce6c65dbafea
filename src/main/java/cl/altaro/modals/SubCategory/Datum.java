/*
 * One subcategory of a SubCategory reply: its id and its English and Arabic names.
 */
package cl.altaro.modals.SubCategory;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Datum {

    @JsonProperty("_id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("arbicName")
    private String arbicName;


    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArbicName() {
        return arbicName;
    }
}

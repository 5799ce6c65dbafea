/*
 * Holds the two image addresses of a subcategory, read by Jackson from the keys "original" and
 * "thumbnail"; other keys are ignored, and either value stays null when its key is missing.
 */
package cl.altaro.modals.SubCategory;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SubCategoryPic {

    @JsonProperty("original")
    private String original;
    @JsonProperty("thumbnail")
    private String thumbnail;


    public String getOriginal() {
        return original;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}

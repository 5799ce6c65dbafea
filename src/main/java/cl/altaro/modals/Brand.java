/*
 * Holds a brand listing response. Its JSON shape is nested twice: the outer "data" object holds
 * its own "data" array, and each entry is a Datum with id, names and image. No-arg constructors
 * serve the deserializers, and the full constructors let code build instances directly. The fields
 * carry Gson keys, while Jackson reads the class-level annotations.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Brand {

    @SerializedName("statusCode")
    @Expose
    private Integer statusCode;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private Data data;

    /**
     * Jackson needs a no-arg constructor to build the object before filling its fields.
     */
    public Brand() {
    }

    public Brand(Integer statusCode, String message, Data data) {
        this.statusCode = statusCode;
        this.message = message;
        this.data = data;
    }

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

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Datum {

        @SerializedName("arabicName")
        @Expose
        private String arabicName;
        @JsonProperty("_id")
        @SerializedName("_id")
        @Expose
        private String _id;
        @SerializedName("image")
        @Expose
        private Banners.BrandImg image;
        @SerializedName("name")
        @Expose
        private String name;

        public Datum() {
        }

        /**
         * The id comes first, then arabicName, image and name; swapping the two String name
         * arguments compiles silently.
         */
        public Datum(String Id, String arabicName, Banners.BrandImg image, String name) {
            this._id = Id;
            this.arabicName = arabicName;
            this.image = image;
            this.name = name;
        }

        public String getArabicName() {
            return arabicName;
        }

        public void setArabicName(String arabicName) {
            this.arabicName = arabicName;
        }

        public String getId() {
            return _id;
        }

        public void setId(String Id) {
            this._id = Id;
        }

        public Banners.BrandImg getImage() {
            return image;
        }

        public void setImage(Banners.BrandImg image) {
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {

        /**
         * This is the inner "data" key, one level below Brand's own "data". It stays null when the
         * key is absent.
         */
        @SerializedName("data")
        @Expose
        private List<Datum> data = null;

        public Data() {
        }

        public Data(List<Datum> data) {
            this.data = data;
        }

        public List<Datum> getData() {
            return data;
        }

        public void setData(List<Datum> data) {
            this.data = data;
        }
    }

}

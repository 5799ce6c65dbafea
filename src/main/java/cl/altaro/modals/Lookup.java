/*
 * Models a lookup-list response: an envelope with message, statusCode and a list of Datum entries
 * under data. Each entry holds an id, an English and an Arabic name, a numeric lookup type, an
 * active flag and timestamps. Jackson binds the fields by their annotated keys, skipping unknown
 * keys on read and omitting nulls on write.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Lookup {
    @JsonProperty("message")
    private String message;
    @JsonProperty("statusCode")
    private Integer statusCode;
    @JsonProperty("data")
    private List<Datum> data = null;

    public List<Datum> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setData(List<Datum> data) {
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
    public static class Datum {
        /**
         * Bound to the JSON key _id because the field name differs from the key.
         */
        @JsonProperty("_id")
        private String id;
        @JsonProperty("name")
        private String name;
        @JsonProperty("lookupType")
        private Integer lookupType;
        @JsonProperty("arabicName")
        private String arabicName;
        @JsonProperty("createdAt")
        private String createdAt;
        @JsonProperty("updatedAt")
        private String updatedAt;
        /**
         * A Boolean object, so getActive returns null rather than false when the key is missing,
         * and unboxing it directly can throw.
         */
        @JsonProperty("isActive")
        private Boolean isActive;
        /**
         * Bound to the JSON key __v. It is carried as an Integer and is not interpreted anywhere
         * in this class.
         */
        @JsonProperty("__v")
        private Integer v;

        public Boolean getActive() {
            return isActive;
        }

        public String getArabicName() {
            return arabicName;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getId() {
            return id;
        }

        public Integer getLookupType() {
            return lookupType;
        }

        public String getName() {
            return name;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public Integer getV() {
            return v;
        }

        public void setActive(Boolean active) {
            isActive = active;
        }

        public void setArabicName(String arabicName) {
            this.arabicName = arabicName;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLookupType(Integer lookupType) {
            this.lookupType = lookupType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setV(Integer v) {
            this.v = v;
        }
    }

}

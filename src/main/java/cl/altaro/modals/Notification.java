/*
 * Models a notification list response: message, statusCode and a list of Datum entries under data.
 * Each entry has an id, a userId, English and Arabic titles, a read flag and a numeric type.
 * Jackson binds each field to its annotated key, ignoring unknown keys and omitting nulls on
 * write.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Notification {
    @JsonProperty("message")
    private String message;
    @JsonProperty("statusCode")
    private Integer statusCode;
    /**
     * Null until set, so a missing data key leaves getData returning null.
     */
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
         * Bound to the JSON key _id, and userId below is a separate value.
         */
        @JsonProperty("_id")
        private String id;
        @JsonProperty("userId")
        private String userId;
        @JsonProperty("title")
        private String title;
        @JsonProperty("arabicTitle")
        private String arabicTitle;
        /**
         * Read from isReaded as a Boolean object, so getReaded returns null rather than false when
         * the key is missing. Boolean.TRUE.equals tests it without the risk of an unboxing
         * NullPointerException.
         */
        @JsonProperty("isReaded")
        private Boolean isReaded;
        /**
         * An Integer that is null when the key is absent, so switching on it directly would throw
         * NullPointerException.
         */
        @JsonProperty("notificationType")
        private Integer notificationType;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getTitle() {
            return title;
        }

        public String getArabicTitle() {
            return arabicTitle;
        }

        public Boolean getReaded() {
            return isReaded;
        }

        public Integer getNotificationType() {
            return notificationType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setArabicTitle(String arabicTitle) {
            this.arabicTitle = arabicTitle;
        }

        public void setReaded(Boolean readed) {
            isReaded = readed;
        }

        public void setNotificationType(Integer notificationType) {
            this.notificationType = notificationType;
        }

    }

}

/*
 * Maps a version-check response through Jackson. An outer envelope with message and statusCode
 * wraps a Data object under the key data, which holds latest and critical version values for two
 * app kinds plus timestamps. At both levels, unknown JSON keys are ignored on read and null fields
 * are omitted on write.
 */
package cl.altaro.modals;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GetAppVersion {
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

        @JsonProperty("appType")
        private String appType;
        @JsonProperty("createdAt")
        private String createdAt;
        /**
         * Admin versions are typed as Integer while Android versions are String. The two kinds
         * cannot be compared the same way without converting one of them.
         */
        @JsonProperty("criticalAdminVersion")
        private Integer criticalAdminVersion;
        @JsonProperty("criticalAndroidVersion")
        private String criticalAndroidVersion;
        @JsonProperty("latestAdminVersion")
        private Integer latestAdminVersion;
        @JsonProperty("latestAndroidVersion")
        private String latestAndroidVersion;
        /**
         * createdAt and updatedAt are kept as raw strings, and no date parsing happens in this
         * class.
         */
        @JsonProperty("updatedAt")
        private String updatedAt;

        public String getAppType() {
            return appType;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public Integer getCriticalAdminVersion() {
            // Returns an Integer that is null when the key was absent, and unboxing it straight
            // into an int throws NullPointerException.
            return criticalAdminVersion;
        }

        public String getCriticalAndroidVersion() {
            return criticalAndroidVersion;
        }

        public Integer getLatestAdminVersion() {
            return latestAdminVersion;
        }

        public String getLatestAndroidVersion() {
            return latestAndroidVersion;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setCriticalAdminVersion(Integer criticalAdminVersion) {
            this.criticalAdminVersion = criticalAdminVersion;
        }

        public void setCriticalAndroidVersion(String criticalAndroidVersion) {
            this.criticalAndroidVersion = criticalAndroidVersion;
        }

        public void setLatestAdminVersion(Integer latestAdminVersion) {
            this.latestAdminVersion = latestAdminVersion;
        }

        public void setLatestAndroidVersion(String latestAndroidVersion) {
            this.latestAndroidVersion = latestAndroidVersion;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }
    }
}

/*
 * Request body for a fetch by label id: the constructor fills every field, and each field is
 * marked @Expose so Gson writes it under its snake_case key.
 */
package com.brivevik.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FuguGetByLabelIdParams {

    @Expose
    @SerializedName("en_user_id")
    private String userId;

    @Expose
    @SerializedName("page_start")
    private Integer pageStart;

    @Expose
    @SerializedName("app_secret_key")
    private String appSecretKey;

    @Expose
    @SerializedName("label_id")
    private Long labelId;

    @Expose
    @SerializedName("device_type")
    private int deviceType;

    @Expose
    @SerializedName("app_version")
    private String appVersion;

    /**
     * The caller supplies the key, label, user and page, while device type and app version are
     * fixed here, so every instance sends the same two values.
     */
    public FuguGetByLabelIdParams(String appSecretKey, Long labelId, String userId, Integer pageStart){
        this.appSecretKey = appSecretKey;
        this.labelId = labelId;
        this.userId = userId;
        this.pageStart = pageStart;
        this.appVersion = "1.68.1";
        this.deviceType = 1;
    }

}

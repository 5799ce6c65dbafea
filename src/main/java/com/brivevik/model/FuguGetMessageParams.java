/*
 * Request body for fetching a channel's messages, built in one constructor call and written by
 * Gson through its @Expose fields. It follows the label-id params but keys by channel_id and adds
 * custom_label.
 */
package com.brivevik.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FuguGetMessageParams {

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
    @SerializedName("channel_id")
    private Long channelId;

    /**
     * The constructor always overwrites this initial null, so only a null argument leaves
     * custom_label unset.
     */
    @Expose
    @SerializedName("custom_label")
    private String channelName = null;

    @Expose
    @SerializedName("device_type")
    private int deviceType;

    @Expose
    @SerializedName("app_version")
    private String appVersion;

    /**
     * deviceType and appVersion are fixed values, not parameters.
     */
    public FuguGetMessageParams(String appSecretKey, Long channelId, String userId, Integer pageStart, String channelName){
        this.appSecretKey = appSecretKey;
        this.channelId = channelId;
        this.userId = userId;
        this.pageStart = pageStart;
        this.channelName = channelName;
        this.deviceType = 1;
        this.appVersion = "1.68.1";
    }

}

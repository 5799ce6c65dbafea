/*
 * Holds the reply to a message fetch as Gson reads it: a top-level message and statusCode, plus a
 * nested Data block with channel details and one page of messages. Callers reach the channel
 * fields and the message list through getData, which returns the nested object directly.
 */
package com.brivevik.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FuguGetMessageResponse {
    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("statusCode")
    private Integer statusCode;

    /**
     * Starts as an empty Data so getData on a freshly built response is not null; a JSON null
     * under "data" would replace it.
     */
    @Expose
    @SerializedName("data")
    private Data data = new Data();

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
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

    /**
     * A non-static inner class, so each Data belongs to an enclosing FuguGetMessageResponse.
     * status is an Integer and can be null, while onSubscribe and pageSize are ints that stay 0
     * when the JSON leaves them out.
     */
    public class Data {

        @Expose
        @SerializedName("full_name")
        private String fullName;

        @Expose
        @SerializedName("status")
        private Integer status;

        @Expose
        @SerializedName("business_name")
        private String businessName;

        @Expose
        @SerializedName("on_subscribe")
        private int onSubscribe;

        @Expose
        @SerializedName("channel_id")
        private Long channelId;

        @Expose
        @SerializedName("label")
        private String label;

        @Expose
        @SerializedName("page_size")
        private int pageSize;

        /**
         * Starts empty when Data is built through its constructor; setMessages swaps in the
         * caller's list by reference.
         */
        @Expose
        @SerializedName("messages")
        private ArrayList<Message> messages = new ArrayList<Message>();


        public String getBusinessName(){
            return businessName;
        }

        public Long getChannelId(){
            return channelId;
        }

        public String getFullName() {
            return fullName;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Returns the live list, so adding to or removing from it changes this response.
         */
        public ArrayList<Message> getMessages() {
            return messages;
        }

        public int getOnSubscribe() {
            return onSubscribe;
        }

        public int getPageSize() {
            return pageSize;
        }

        public Integer getStatus() {
            return status;
        }

        public void setBusinessName(String businessName){
            this.businessName = businessName;
        }

        public void setChannelId(Long channelId){
            this.channelId = channelId;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setMessages(ArrayList<Message> messages) {
            this.messages = messages;
        }

        public void setOnSubscribe(int onSubscribe) {
            this.onSubscribe = onSubscribe;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }
    }
}

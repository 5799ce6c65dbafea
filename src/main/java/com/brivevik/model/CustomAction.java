/*
 * Holds one custom action as Gson reads it from JSON: each field is filled from the key in its
 * @SerializedName, and callers read or replace it through plain getters and setters. Nothing is
 * checked, so any key missing from the JSON leaves its field null.
 */
package com.brivevik.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CustomAction {

    @SerializedName("action_buttons")
    private ArrayList<ActionButtonModel> actionButtons;

    /**
     * The JSON key "description" fills this list, while titleDescription has its own
     * "title_description" key.
     */
    @SerializedName("description")
    private ArrayList<DescriptionObject> descriptionObjects;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("title")
    private String title;

    @SerializedName("title_description")
    private String titleDescription;

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public ArrayList<ActionButtonModel> getActionButtons() {
        return actionButtons;
    }

    public ArrayList<DescriptionObject> getDescriptionObjects() {
        return descriptionObjects;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleDescription() {
        return titleDescription;
    }

    /**
     * Keeps the passed list by reference without copying it.
     */
    public void setActionButtons(ArrayList<ActionButtonModel> actionButtons) {
        this.actionButtons = actionButtons;
    }

    public void setDescriptionObjects(ArrayList<DescriptionObject> descriptionObjects) {
        this.descriptionObjects = descriptionObjects;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleDescription(String titleDescription) {
        this.titleDescription = titleDescription;
    }
}

/*
 * A single class serves every kind of related item, so which fields are filled depends on the kind
 * given by the enclosing section's type. Every field is set and read only through its own getter
 * and setter, and none is derived from another, so an unused field just keeps its default of 0 or
 * null.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * An item related to a theme section (recipe, theme, video, activity, course or link).
 */
public class ThemeRelevantModel implements Serializable {

    /**
     * Numeric id of the item, separate from the String code below; neither is derived from the
     * other.
     */
    private int id;
    private String name;
    private String imageUrl;
    private String catalogName;
    private String videoLength;
    /**
     * An int, so it reads 0, not null, when the reply leaves it out.
     */
    private int commentCount;
    /**
     * Both prices are Strings with no parsing here; a caller doing arithmetic on them must convert
     * them and handle null.
     */
    private String price;
    private String activityPrice;
    private String code;
    /**
     * A link kept as text; nothing in this class checks that it is a valid address.
     */
    private String relUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(String activityPrice) {
        this.activityPrice = activityPrice;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRelUrl() {
        return relUrl;
    }

    public void setRelUrl(String relUrl) {
        this.relUrl = relUrl;
    }
}

/*
 * A plain serializable holder for one interaction message, with no logic of its own: every private
 * field is set and read only through its matching setter and getter, so whatever parses the server
 * reply fills it through the setters or by reflection. The only exceptions are the two public
 * flags at the end, which have no accessors and are read and written directly.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * 互动消息: a comment (type 1), like (type 2) or other notice about a recipe, theme, video, activity or
 * course; sourceId and commentId point at what it is about.
 */
public class ActiveMessagingModel implements Serializable {

    /**
     * An int, unlike the type strings below, so code that tells a comment from a like compares it
     * with numbers rather than strings.
     */
    private int type;
    private String recipeType;
    private String likeType;
    /**
     * The source is an int id while the comment id is kept as a String, so the two must not be
     * compared or swapped without converting one of them.
     */
    private int sourceId;
    private String commentId;
    private String title;
    private String content;
    private String parentContent;
    private String friendName;
    private String friendImage;
    /**
     * Kept as a raw long with no conversion in this class; any formatting for display is left to
     * the reader of the model.
     */
    private long date;
    /**
     * Two image fields, contentImg and contentImage, are kept side by side and neither is derived
     * from the other, so each must be filled and read on its own.
     */
    private String contentImg;
    private String contentImage;

    /**
     * Public fields with no getter or setter, unlike the private fields above; both default to
     * false when the data does not set them.
     */
    public boolean isPGC;           //是否是达人
    public boolean isXiaoZhuReply;  //是否是小助手回复

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRecipeType() {
        return recipeType;
    }

    public void setRecipeType(String recipeType) {
        this.recipeType = recipeType;
    }

    public String getLikeType() {
        return likeType;
    }

    public void setLikeType(String likeType) {
        this.likeType = likeType;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParentContent() {
        return parentContent;
    }

    public void setParentContent(String parentContent) {
        this.parentContent = parentContent;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendImage() {
        return friendImage;
    }

    public void setFriendImage(String friendImage) {
        this.friendImage = friendImage;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getContentImg() {
        return contentImg;
    }

    public void setContentImg(String contentImg) {
        this.contentImg = contentImg;
    }

    public String getContentImage() {
        return contentImage;
    }

    public void setContentImage(String contentImage) {
        this.contentImage = contentImage;
    }
}

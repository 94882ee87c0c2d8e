/*
 * A serializable holder of one order message, with every field a String read and written only
 * through its getter and setter. No field is parsed or checked here, so numbers and dates stay as
 * text until a caller converts them.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * 订单消息: relId is the id of the order it tells about; rsvd is a count shown as a badge.
 */
public class NotifyModel implements Serializable {

    private String relId;
    /**
     * Kept as a String even though it holds a count; a caller showing the badge must parse it and
     * handle null or non-numeric text.
     */
    private String rsvd;
    private String image;
    private String title;
    /**
     * A String, unlike the long dates of other models, so it is shown or parsed as the server sent
     * it.
     */
    private String createDate;
    private String content;

    public String getRelId() {
        return relId;
    }

    public void setRelId(String relId) {
        this.relId = relId;
    }

    public String getRsvd() {
        return rsvd;
    }

    public void setRsvd(String rsvd) {
        this.rsvd = rsvd;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

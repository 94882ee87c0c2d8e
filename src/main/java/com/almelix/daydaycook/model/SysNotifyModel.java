/*
 * Holds one system notification with a link type and URL, an image, a title, content, a long date,
 * a source type and activityCode.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * 系统通知
 */
public class SysNotifyModel implements Serializable {
    public int id;
    public int linkType;
    public String linkUrl;
    public String imageUrl;
    public String title;
    public String content;
    public long date;
    public String sourceType;
    public String activityCode;

    /**
     * Prints every field except activityCode. date appears as the raw long, not a formatted time.
     */
    @Override
    public String toString() {
        return "SysNotifyModel{" +
                "id=" + id +
                ", linkType=" + linkType +
                ", linkUrl='" + linkUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", date=" + date +
                ", sourceType='" + sourceType + '\'' +
                '}';
    }
}

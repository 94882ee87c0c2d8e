/*
 * Holds one advertisement, Serializable: title, type, content, image path, a display window from
 * beginDate to endDate, a link with its link type, release platform, area and activity code. Three
 * fields are typed as plain Object, so their shape is whatever value was stored in them.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class AdModel implements Serializable {

    public Object pageInfo;
    public int id;
    public long createDate;
    public long modifyDate;
    public String title;
    public String type;
    public String content;
    public String path;
    public long beginDate;
    public long endDate;
    public String url;
    public String linkType;
    public String releasePlat;
    public Object filemImg;
    public String area;
    public Object live;
    public String activityCode;
    /**
     * Lists every field except activityCode. Object fields print through their own toString, and
     * String fields are wrapped in single quotes, so a null title prints as 'null'.
     */
    @Override
    public String toString() {
        return "AdModel{" +
                "pageInfo=" + pageInfo +
                ", id=" + id +
                ", createDate=" + createDate +
                ", modifyDate=" + modifyDate +
                ", title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", path='" + path + '\'' +
                ", beginDate=" + beginDate +
                ", endDate=" + endDate +
                ", url='" + url + '\'' +
                ", linkType='" + linkType + '\'' +
                ", releasePlat='" + releasePlat + '\'' +
                ", filemImg=" + filemImg +
                ", area='" + area + '\'' +
                ", live=" + live +
                '}';
    }
}

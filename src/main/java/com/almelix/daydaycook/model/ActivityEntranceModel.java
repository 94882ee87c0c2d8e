/*
 * Describes an entry point to an activity, Serializable: id, link type and target URL, comment
 * count text, type code, image, name, and start and end times.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ActivityEntranceModel implements Serializable {

    public int id;

    public String linkType;

    public String linkUrl;
    public String commentCount;

    public String typeCode;
    public String imageUrl;
    public String name;

    public long startTime;
    public long endTime;


    /**
     * Leaves out linkType, linkUrl and commentCount; only imageUrl, name, the two times, id and
     * typeCode appear.
     */
    @Override
    public String toString() {
        return "ActivityEntranceModel{" +
                "imageUrl='" + imageUrl + '\'' +
                ", name='" + name + '\'' +
                ", startTime=" + startTime +
                ", id=" + id +
                ", endTime=" + endTime +
                ", typeCode='" + typeCode + '\'' +
                '}';
    }
}

package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * 达人动态: content an author released; type "1" theme, "2" video, "3" recipe, "4" course, and
 * itemId is its id.
 */
public class PGCNewsModel implements Serializable {

    public int itemId;
    /**
     * A String: compare with equals against "1" to "4"; other values match none of the kinds.
     */
    public String type;
    public String title;
    public String newsDescription;
    public String imageUrl;
    public String videoLength;
    public long releaseDate;
    public SourceModel source;

    /**
     * Leaves out description, image, length and date.
     */
    @Override
    public String toString() {
        return "PGCNewsModel{" +
                "itemId=" + itemId +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", source=" + source +
                '}';
    }
}

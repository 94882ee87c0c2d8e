/*
 * Holds one series item as public fields with no logic: a nested SeriesRecipeModel plus text, URL,
 * count and timing fields.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class SeriesModel implements Serializable {

    public int id;
    public String pageInfo;
    public String url;

    public SeriesRecipeModel recipeSeries;

    public long createDate;
    public long modifyDate;
    public String description;
    public String title;
    public String screeningId;
    public String ename;
    public String imageUrl;

    public String detailsUrl;
    public String taste;
    public String technology;
    public String loadContent;
    public String categoryID;
    public String maketime;
    public int clickCount;
    public String videoUrl;
    public String indexUrl;
    public int shareCount;
    public String shareUrl;
    public String releaseDate;
    public String lable;
    public String content;
    /**
     * videoTime and maketime are strings, so no durations are computed here.
     */
    public String videoTime;
    public String imageUrlFlow;

    public String name;
    /**
     * itemHight starts at 0 and, like every field here, is public and unchecked.
     */
    public int itemHight = 0;
}

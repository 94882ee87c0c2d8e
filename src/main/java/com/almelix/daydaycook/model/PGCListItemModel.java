/*
 * Holds one list item: video URL, title, description, type, catalog title, image, video length as
 * a string, and an int id.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class PGCListItemModel implements Serializable {
    public String videoUrl;
    public String title;
    public String description;
    public String type;
    public String catalogTitle;
    public String imageUrl;
    public String videoLength;
    public int itemId;
}

/*
 * Holds a named item with an image, a long release time, a link URL and an int linkType.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class InstituteOfKitchenFlavorModel implements Serializable {
    /**
     * id : 98
     * name : 公告
     * releaseDate : 1540958649287
     */

    public int id;
    public String name;
    public String imageUrl;
    public long releaseDate;
    public String linkUrl;
    public int linkType;

}

/*
 * Describes one image by id, path, type and a creation time kept as a string.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ImageModel implements Serializable{
    /**
     * id : 419861814
     * type : other
     * createDate : 1450103287848
     */

    public int id;
    public String imgpath;
    public String type;
    public String createDate;

    /**
     * Declaring the path constructor removes Java's implicit no-argument one, so this keeps new
     * ImageModel() available.
     */
    public ImageModel() {
    }

    public ImageModel(String imgpath) {
        this.imgpath = imgpath;
    }
}

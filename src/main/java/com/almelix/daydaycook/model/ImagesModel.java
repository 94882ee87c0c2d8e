/*
 * Has the same fields as ImageModel except createDate, which is a long here rather than a string.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ImagesModel implements Serializable {
    /**
     * id : 426026964
     * type : cook
     * createDate : 1451898126256
     */

    public int id;
    public String imgpath;
    public String type;
    public long createDate;
}

/*
 * Holds an image string with an id, a page-info string and a long creation time.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class OpenImageModel implements Serializable {
    /**
     * id : 2
     * pageInfo : null
     * createDate : 1550027720000
     */

    public int id;
    public String pageInfo;
    public long createDate;
    public String image;
}

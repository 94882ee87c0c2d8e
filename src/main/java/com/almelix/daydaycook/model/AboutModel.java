/*
 * Holds one about-page record, Serializable: an id, creation and modification times, a logo,
 * version text, description and link.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class AboutModel implements Serializable {

    public Object pageInfo;
    public int id;
    public long createDate;
    public long modifyDate;
    public String logo;
    public String version;
    public String description;
    public String url;


}

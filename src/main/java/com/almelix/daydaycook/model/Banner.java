/*
 * Holds one slide entry: id, ad_title, image path, ad_url and an attached AdModel.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * 轮播图Bean
 */
public class Banner implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable after the class changes.
     */
    private static final long serialVersionUID = 1L;

    public String id;
    public String ad_title;
    public String path;
    public String ad_url;
    public AdModel adModel;
}

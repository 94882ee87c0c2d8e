/*
 * Holds one video entry's text, counts and URLs as public fields. videoLength and releaseDate are
 * strings, and pageInfo is typed Object, so its runtime type varies.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class RelatedVideoModel implements Serializable {

    public int id;
    public String title;
    public String source;
    public int favoriteCount;
    public int clickCount;
    public String videoLength;
    public String description;
    public String multipleRateUrl;
    public Object pageInfo;
    public int shareCount;
    public String releaseDate;
    public String indexUrl;
    public String videoUrl;
}

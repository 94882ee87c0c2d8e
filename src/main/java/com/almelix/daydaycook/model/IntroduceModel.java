/*
 * Holds titled content for a course language id, with two single image URL fields and a separate
 * list of image URLs.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class IntroduceModel implements Serializable {

    public int id;
    public int courseLanguageId;
    public String title;
    public String content;

    public String imageUrlOne;
    public String imageUrlTwo;

    public List<String> imageUrl;

}

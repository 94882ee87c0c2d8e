/*
 * Holds one step: an int stepNo, an image, text and video fields. It defines no toString, so
 * printing shows the default Object form.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class StepModel implements Serializable {

    public int stepNo;
    public String imageUrl;
    public String content;
    public String videoTitle;
    public int videoId;
    public String videoUrl;
    public String multipleRateUrl;
    public String languageId;
}

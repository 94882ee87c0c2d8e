package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * One item of an advert: contentType "1" is an image, any other value a video.
 */
public class AdvertContent implements Serializable {

    /**
     * A String, so compare it with equals("1"); any other value, null included, counts as a video.
     */
    private String contentType;
    /**
     * Which of image and video applies is chosen by contentType.
     */
    private String image;
    private String video;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}

package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * 开机引导视频: cover image, text and the video played at start.
 */
public class OpenModel implements Serializable {

    /**
     * title and video have no getters; read them directly.
     */
    public String title;
    public String image;
    public String description;
    public String video;

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }
}

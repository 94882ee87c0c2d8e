/*
 * A video category with its name, icon and a list of VideosBean entries, each a serializable video
 * with its own links and counters. Every field has its own getter and setter and none is computed
 * from another, so the category count and the list are filled from the reply independently of each
 * other.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

/**
 * 视频分类, with the videos listed under it.
 */
public class VideoModel implements Serializable {

    private String name;
    /**
     * The snake-case field name is mirrored in its getter and setter names, getIcon_url and
     * setIcon_url, so renaming the field changes the accessor names as well.
     */
    private String icon_url;
    /**
     * Stored separately from the videos list; no code here keeps it equal to that list's size, so
     * either one can be used without matching the other.
     */
    private int videoCount;
    /**
     * Stays null until set; the getter returns this same list, not a copy.
     */
    private List<VideosBean> videos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public List<VideosBean> getVideos() {
        return videos;
    }

    public void setVideos(List<VideosBean> videos) {
        this.videos = videos;
    }

    /**
     * Static, so an entry can be built and serialized without an enclosing VideoModel, as when a
     * single video is passed on by itself.
     */
    public static class VideosBean implements Serializable {

        private int id;
        private String title;
        private String description;
        /**
         * Three separate links are kept for each video and none is built from another, so a caller
         * picks which one to load.
         */
        private String indexUrl;
        private String videoUrl;
        private String multipleRateUrl;
        /**
         * The length is text, used as given rather than computed from the video.
         */
        private String videoLength;
        /**
         * An int that reads 0 when the reply leaves it out.
         */
        private int clickCount;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIndexUrl() {
            return indexUrl;
        }

        public void setIndexUrl(String indexUrl) {
            this.indexUrl = indexUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getMultipleRateUrl() {
            return multipleRateUrl;
        }

        public void setMultipleRateUrl(String multipleRateUrl) {
            this.multipleRateUrl = multipleRateUrl;
        }

        public String getVideoLength() {
            return videoLength;
        }

        public void setVideoLength(String videoLength) {
            this.videoLength = videoLength;
        }

        public int getClickCount() {
            return clickCount;
        }

        public void setClickCount(int clickCount) {
            this.clickCount = clickCount;
        }
    }
}

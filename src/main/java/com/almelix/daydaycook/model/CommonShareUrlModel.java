/*
 * Holds share content: a link, a title, text and an image URL.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class CommonShareUrlModel implements Serializable {

    public String shareUrl;
    public String title;
    public String content;
    public String imageUrl;

    /**
     * Prints all four fields in single quotes; a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "CommonShareUrlModel{" +
                "shareUrl='" + shareUrl + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}

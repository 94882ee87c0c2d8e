/*
 * Holds a video entry with its title, id, length text and an index URL.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

//烹饪技巧视频 Bean
public class CookingSkillsVideoModel implements Serializable {

    public String videoLength;
    public String indexUrl;
    public int id;
    public String title;

    /**
     * Prints all four fields, with the strings in single quotes.
     */
    @Override
    public String toString() {
        return "CookingSkillsVideoModel{" +
                "videoLength='" + videoLength + '\'' +
                ", indexUrl='" + indexUrl + '\'' +
                ", id=" + id +
                ", title='" + title + '\'' +
                '}';
    }
}

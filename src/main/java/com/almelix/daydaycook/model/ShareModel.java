/*
 * A serializable title and content pair, filled through setters and read back unchanged when the
 * share is built.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * 分享内容: title and text used when sharing the app.
 */
public class ShareModel implements Serializable {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

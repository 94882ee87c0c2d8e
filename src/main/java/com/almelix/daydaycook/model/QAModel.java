/*
 * A serializable question-and-answer pair, with the title and content filled through setters and
 * read back unchanged for display.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * 常见问题: a question and its answer.
 */
public class QAModel implements Serializable {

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

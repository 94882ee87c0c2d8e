/*
 * One section of a theme, holding its text, extra text and a list of related items, all with plain
 * getters and setters; how the list is shown depends on the type string.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

/**
 * 主题详情的一段: text with a list of related items; type tells their kind (1 recipe, 2 theme, 3 video, 4 activity, 5 course, 6/7 link).
 */
public class ThemeInfoModel implements Serializable {

    /**
     * A String, so the kinds are compared as "1", "2" and so on, not as ints.
     */
    private String type;
    private String content;
    private String extContent;
    /**
     * Stays null until set; the getter returns this same list, not a copy.
     */
    private List<ThemeRelevantModel> dataList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtContent() {
        return extContent;
    }

    public void setExtContent(String extContent) {
        this.extContent = extContent;
    }

    public List<ThemeRelevantModel> getDataList() {
        return dataList;
    }

    public void setDataList(List<ThemeRelevantModel> dataList) {
        this.dataList = dataList;
    }
}

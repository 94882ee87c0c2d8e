/*
 * Holds a tag as a name and id, with a selection flag.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

//烹饪技巧标签 Bean
public class CookingSkillsTagModel implements Serializable {

    public String name;
    public int id;
    public boolean isSelected;

    /**
     * Omits isSelected, so tags that differ only in selection print the same.
     */
    @Override
    public String toString() {
        return "CookingSkillsTagModel{" +
                "name='" + name + '\'' +
                ", id=" + id +
                '}';
    }
}

/*
 * Holds a titled post with long timestamps and a linked RecipeDiscussModel; equals matches on id
 * only.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class HotModel implements Serializable {
    /**
     * id : 10
     * title : 哇噢说得好
     * createDate : 1502950684535
     * modifyDate : 1502950684535
     */

    public int id;
    public String title;
    public String content;
    public long createDate;
    public long modifyDate;
    public RecipeDiscussModel recipeDiscuss;

    /**
     * Any two instances that share an id count as the same item in list lookups such as contains
     * or remove.
     */
    @Override
    public boolean equals(Object model) {
        HotModel tempModel = (HotModel) model;
        return tempModel.id == this.id;
    }
}

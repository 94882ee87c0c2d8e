/*
 * Models one comment with its author, reply text, dates and like data. children nests further
 * comments of the same type, which forms a tree.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class RecipeDiscussCommentsModel implements Serializable {
    public int id;
    public String content;
    public String replyContent;
    public int clickZanCount;
    public boolean zanFlag;
    public AccountModel user;
    public long createDate;
    public long replyDate;
    public List<RecipeDiscussCommentsModel> children;

    /**
     * Equality rests on id alone. The argument is cast directly, so it must be a non-null
     * RecipeDiscussCommentsModel.
     */
    @Override
    public boolean equals(Object o) {
        RecipeDiscussCommentsModel tempModel = (RecipeDiscussCommentsModel) o;
        return tempModel.id == id;
    }
}

/*
 * Holds one discussion with its title, content and click count, the related recipe as a
 * SearchModel, and its list of comments.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class RecipeDiscussModel implements Serializable {
    public int id;
    public long createDate;
    public long modifyDate;
    public String title;
    public String content;
    public int clickCount;
    public SearchModel recipe;
    public List<RecipeDiscussCommentsModel> recipeDiscussComments;
}

/*
 * Holds one search category with name, image URL, long timestamps and a nested RecipeTag. pageInfo
 * is typed Object.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class SearchTypeModel implements Serializable{

    public int id;
    public String name;
    public Object pageInfo;
    public long createDate;
    public long modifyDate;
    public String imageUrl;
    public RecipeTag recipeTag;

}

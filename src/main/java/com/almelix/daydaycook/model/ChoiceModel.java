/*
 * Bundles three SearchModel lists: recipes, themes and recipe discussions.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class ChoiceModel implements Serializable {

    public List<SearchModel> recipeList;
    public List<SearchModel> themeList;
    public List<SearchModel> recipeDiscussList;

}

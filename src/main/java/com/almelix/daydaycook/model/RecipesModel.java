/*
 * Describes one recipe with display, share and media URLs, counters and timing strings, plus
 * ingredient and step lists.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class RecipesModel implements Serializable {

    public String title;
    public String imageUrl;

    public String indexUrl;
    public String shareUrl;

    public int clickCount;
    public String maketime;
    public String releaseDate;
    public String description;
    public int id;
    public String detailsUrl;
    public int shareCount;
    public String ingredientImageUrl;
    public String ingredientImageUrl2;
    public String multipleRateUrl;

    /**
     * ingredients and steps stay null unless assigned, so check them before iterating.
     */
    public List<LessonIngredientModel> ingredients;

    public List<StepModel> steps;
}

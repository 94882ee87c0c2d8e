/*
 * Holds the full detail of one cooking class. This covers video and preview URLs with their
 * lengths and multi-rate variants, purchased, viewed and price state, share link and text, release
 * and start dates, and its source. It also holds lists of introductions, video break points and
 * ingredients, plus recipe fields such as title, level and making time. toString prints only part
 * of these fields.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class CookingClassDetailsModel implements Serializable {

    public String image;
    public String videoLength;
    public String activity;
    public int orderId;
    public long releaseDate;
    public String description;
    public String previewVideoLength;
    public SourceModel source;
    public String title;
    public boolean purchased;
    public String videoUrl;
    public String multipleRateUrl;
    public String price;
    public boolean viewed;
    /**
     * This name starts with a capital letter, unlike the fields around it, and any name-based
     * mapping must match that exact spelling.
     */
    public String PreviewMultipleRateUrl;
    public String shareUrl;
    public int id;
    public String previewVideoUrl;
    public int pgcId;
    public long startDate;
    /**
     * The child lists are the IntroduceModel entries, the BreakPointModel steps tied to video time
     * points, and the IngredientModel entries.
     */
    public List<IntroduceModel> introduce;
    public List<BreakPointModel> breakPoint;
    public List<IngredientModel> ingredients;
    public String imageUrl;


    public String shareContent;

    public String recipeTitle;
    public String level;
    public String levelInfo;
    public String makingTime;

    /**
     * Stops after ingredients, so imageUrl, shareContent, recipeTitle, level, levelInfo and
     * makingTime are not printed.
     */
    @Override
    public String toString() {
        return "CookingClassDetailsModel{" +
                "image='" + image + '\'' +
                ", videoLength='" + videoLength + '\'' +
                ", activity='" + activity + '\'' +
                ", orderId=" + orderId +
                ", releaseDate=" + releaseDate +
                ", description='" + description + '\'' +
                ", previewVideoLength='" + previewVideoLength + '\'' +
                ", source=" + source +
                ", title='" + title + '\'' +
                ", purchased=" + purchased +
                ", videoUrl='" + videoUrl + '\'' +
                ", multipleRateUrl='" + multipleRateUrl + '\'' +
                ", price='" + price + '\'' +
                ", viewed=" + viewed +
                ", PreviewMultipleRateUrl='" + PreviewMultipleRateUrl + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", id=" + id +
                ", previewVideoUrl='" + previewVideoUrl + '\'' +
                ", pgcId=" + pgcId +
                ", startDate=" + startDate +
                ", introduce=" + introduce +
                ", breakPoint=" + breakPoint +
                ", ingredients=" + ingredients +
                '}';
    }
}

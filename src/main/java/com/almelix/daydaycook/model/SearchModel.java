/*
 * Gathers fields for many kinds of listed items in one flat public record, so for any one item
 * most fields stay at their defaults of null, 0 or false. equals picks its key for each pair: it
 * compares recipe_id when both sides set one and id otherwise. toString dumps most fields on one
 * line for logging.
 */
package com.almelix.daydaycook.model;

import com.almelix.daydaycook.util.LogUtils;

import java.io.Serializable;
import java.util.List;

public class SearchModel implements Serializable {

    /**
     * These price and time values, down to endTime and startTime, are kept as strings, so numeric
     * use needs parsing first.
     */
    public String activityPrice;
    public String marketPrice;
    public int customHeight;
    public String activityCode;
    public String price;
    public String endTime;
    public String startTime;
    public String discount;
    /**
     * The nutrition figures are strings, and kcalIsShow is a separate int beside them.
     */
    public String protein;
    public String kcal;
    public int kcalIsShow;
    public String fat;
    public String carbohydrate;

    public String pageInfo;
    public int id;
    public String releasePlat;
    public String title;
    public String name;
    public String description;
    public long createDate;
    public long modifyDate;
    public String imageUrl;
    public String indexUrl;
    public int deleteStatus;

    //菜谱详情
    public String categoryID;
    public String content;
    public String detailsUrl;
    public int clickCount;
    public int shareCount;
    public String lable;
    public String maketime;
    public String area;

    // 美食详情
    public String imageWidth;
    public String imageHeight;
    public String technology;
    public String taste;
    //视频菜谱-原始数据为各种物料加上使用步骤
    public String loadContent;
    public String difficulty;
    public String peopleEat;
    public String remind;
    public String displayState;
    public String releaseDate;
    public String category;
    public String parentCategoryId;
    public String imageUrlFlow;
    public String multipleRateUrl;
    public String shareUrl;
    public boolean favorite;
    public String screeningId;
    public int itemHight = 0;
    public String ename;
    public String type;
    //视频菜谱-数据集合
    public List<VideoDetailModel> videoList;
    public String videoUrl;

    /**
     * These snake_case fields sit beside similar camelCase ones above, such as image_url and
     * imageUrl or click_count and clickCount. They are separate fields set independently, so
     * reading one says nothing about the other.
     */
    public String recipe_type;
    public String image_url;
    public String recommend_type;
    public int click_count;
    public int rid;
    public int share_count;
    public String str_date;
    /**
     * A non-zero recipe_id on both sides makes equals use it instead of id.
     */
    public int recipe_id;
    public String ingredientImageUrl;
    public String ingredientImageUrl2;
    public String ingredientImageUrl3;
    //Source
    public SourceModel source;
    public List<LessonIngredientModel> ingredients;
    public List<StepModel> steps;
    public int group_id;
    public int favorite_count;

    /**
     * Uses recipe_id only when both objects hold a non-zero value, logging the pair, and otherwise
     * compares id. Example: recipe_ids 12 and 12 with ids 3 and 5 give true, and recipe_ids 12 and
     * 0 with ids 3 and 3 also give true, through id. The argument is cast without a check, so it
     * must be a non-null SearchModel.
     */
    @Override
    public boolean equals(Object o) {
        SearchModel tempModel = (SearchModel) o;
        if (recipe_id != 0 && tempModel.recipe_id != 0) {
            LogUtils.info("recipe_id==>" + recipe_id + "==tempModel.recipe_id==>" + tempModel.recipe_id);
            return tempModel.recipe_id == recipe_id;
        }
        return tempModel.id == id;
    }

    /**
     * Leaves out every field declared before pageInfo, plus remind, videoList, videoUrl,
     * ingredientImageUrl3 and source. Null strings print as null, and lists are appended through
     * their own toString. StepModel defines no toString, so steps show the default Object form.
     */
    @Override
    public String toString() {
        return "SearchModel{" +
                "pageInfo='" + pageInfo + '\'' +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", name='" + name + '\'' +
                ", content='" + content + '\'' +
                ", detailsUrl='" + detailsUrl + '\'' +
                ", indexUrl='" + indexUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", clickCount=" + clickCount +
                ", shareCount=" + shareCount +
                ", lable='" + lable + '\'' +
                ", maketime='" + maketime + '\'' +
                ", createDate=" + createDate +
                ", modifyDate=" + modifyDate +
                ", description='" + description + '\'' +
                ", categoryID='" + categoryID + '\'' +
                ", displayState='" + displayState + '\'' +
                ", area='" + area + '\'' +
                ", releasePlat='" + releasePlat + '\'' +
                ", imageWidth='" + imageWidth + '\'' +
                ", imageHeight='" + imageHeight + '\'' +
                ", technology='" + technology + '\'' +
                ", taste='" + taste + '\'' +
                ", loadContent='" + loadContent + '\'' +
                ", deleteStatus=" + deleteStatus +
                ", difficulty='" + difficulty + '\'' +
                ", peopleEat='" + peopleEat + '\'' +
                ", releaseDate='" + releaseDate + '\'' +
                ", category='" + category + '\'' +
                ", parentCategoryId='" + parentCategoryId + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", favorite=" + favorite +
                ", screeningId='" + screeningId + '\'' +
                ", itemHight=" + itemHight +
                ", ename='" + ename + '\'' +
                ", type='" + type + '\'' +
                ", imageUrlFlow='" + imageUrlFlow + '\'' +
                ", recipe_type='" + recipe_type + '\'' +
                ", image_url='" + image_url + '\'' +
                ", recommend_type='" + recommend_type + '\'' +
                ", click_count=" + click_count +
                ", rid=" + rid +
                ", share_count=" + share_count +
                ", str_date='" + str_date + '\'' +
                ", recipe_id=" + recipe_id +
                ", group_id=" + group_id +
                ", favorite_count=" + favorite_count +
                ", ingredientImageUrl='" + ingredientImageUrl + '\'' +
                ", ingredientImageUrl2='" + ingredientImageUrl2 + '\'' +
                ", ingredients=" + ingredients +
                ", steps=" + steps +
                ", multipleRateUrl='" + multipleRateUrl + '\'' +
                '}';
    }
}

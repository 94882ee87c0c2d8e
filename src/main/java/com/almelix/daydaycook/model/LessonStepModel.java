/*
 * Holds one lesson step: its step number and id, the linked recipe's id, title, image and
 * description, and its ingredients as LessonIngredientModel entries.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class LessonStepModel implements Serializable{


    /**
     * step : 1
     * stepId : 1
     * recipeId : 11111
     * recipeDescription : 还是要隆重介绍下，米斯特麻婆酱并不是开胃高手，大家需要搭配些什么呢？！我推荐这样的暗黑的麻婆酱（醬）。加入原料：牛肉、蒜末、粉皮一起炒。不要感到限制自己的吃饭自由了，这样的麻婆很下饭呢。
     * 其实开头还要强调下：适口的麻婆是一样绝世美味哦~~~第一次做大家也有点恐惧，麻婆拌饭也是能忍的。如果有麻婓菜谱的基础，那把控配比基本就手到擒来喽。
     * ----------------------------
     * recipeTitle : 鱼香肉丝
     */

    public int step;
    public String recipeImageUrl;
    public int stepId;
    public int recipeId;
    public String recipeDescription;

    public String recipeTitle;
    public List<LessonIngredientModel> ingredient;
}

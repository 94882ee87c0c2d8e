/*
 * Holds one entry's video and recipe ids, image, text, int type code, click count and favorite
 * flag as plain public fields.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class FootPrintModel implements Serializable {

    /**
     * videoId : 797
     * title : 微辣干锅菜花
     * description : 常菜—辣椒1分钟想象一下弓腰驼背一动不动的站在那，身体前倾，手拿勺子，假装在炒菜的画面，单一的动作是之间输入最让人费腰的。微辣干锅菜花，桌角肉有什么复杂技巧，就算新手小白也零压力上手做。
     * type : 2
     * clickCount : 0
     * isFavorite : false
     * recipeType :
     */

    public int videoId;
    /**
     * A plain int here, while FootModel's recipeId holds a whole FoundModel object.
     */
    public int recipeId;
    public String imageUrl;
    public String title;
    public String description;
    public int type;
    public int clickCount;
    public boolean isFavorite;
    public String recipeType;
}

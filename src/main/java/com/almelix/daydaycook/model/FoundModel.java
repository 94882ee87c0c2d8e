/*
 * Holds one entry's text, image, link, timing and date fields as public strings and ints. Equality
 * goes by id alone, so two instances with different titles but the same id compare equal.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class FoundModel implements Serializable {

    /**
     * id : 8105
     * title : 宫保茶蛋
     * maketime : 15分钟
     * taste : 咸甜
     * technology : 煮
     * description : 心想做宫保鸡丁却空有一肚子虎狼之心么？走不开？跑不动？觉得自己拼命想要吃肉的样子很挫败？这实验不花钱，几秒钟就能做成，回家就试试！
     * clickCount : 30020
     * lable : 甜品
     * shareCount : 66
     * ename : gongbaocha
     */

    public int id;
    public String title;
    public String maketime;
    public String taste;
    public String technology;
    public String description;
    /**
     * The counts are kept as strings, so numeric sorting or arithmetic needs parsing first.
     */
    public String clickCount;
    public String lable;
    public String imageUrl;
    public String detailsUrl;
    public String shareCount;
    public String indexUrl;
    public String content;

    public String ename;

    public String name;

    public String createDate;
    public String modifyDate;
    /**
     * A plain int that starts at 0; nothing in this class sets it.
     */
    public int itemHight;

    public String screeningId;

    /**
     * Only id is compared: two objects with id 8105 match even when every other field differs, so
     * list lookups such as contains or indexOf find them by id.
     */
    @Override
    public boolean equals(Object model) {
        FoundModel tempModel = (FoundModel) model;
        return tempModel.id == this.id;
    }
}

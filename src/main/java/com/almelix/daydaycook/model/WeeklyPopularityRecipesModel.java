/*
 * Serializable holder for one entry in the weekly popular recipe list: counters, dates kept as
 * longs, recipe id and name, image url, type and order number. Identity rests on id alone. equals
 * and hashCode both ignore every other field, so entries can be kept in hash-based collections and
 * deduplicated by id even when their counters differ.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

//app-首页 一周热门推荐
public class WeeklyPopularityRecipesModel implements Serializable{

    /**
     * createDate : 1479559055000
     * updateDate : 1484204816000
     * favorite : 62
     * id : 43
     * recipeName : 测试美食
     * shareCount : 34
     * description : 新年的美食呼唤。
     * quantity : null
     * collectionAccount : 77
     * releaseDate : 1479473040000
     * beginTime : null
     * endTime : null
     * recentDayClickAccount : 17
     * orderNum : 5
     * recipeId : 302
     * totalClickAccount : 329
     * imageUrl : ...jpg
     * type : E
     */
    public long createDate;
    public long updateDate;
    public String favorite;
    public int id;
    public String recipeName;
    public int shareCount;
    public String description;
    public int collectionAccount;
    public long releaseDate;
    public int recentDayClickAccount;
    public int orderNum;
    public int recipeId;
    public int totalClickAccount;
    public String imageUrl;
    public String type;

    @Override
    public boolean equals(Object o) {

        // Same instance short-circuits to true before any cast.
        if (this == o) return true;

        // The getClass check, rather than instanceof, means a subclass instance never equals a
        // plain entry even with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        WeeklyPopularityRecipesModel that = (WeeklyPopularityRecipesModel) o;

        // Two entries with id 43 but different recipeName or shareCount compare equal.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, which matches equals: equal entries share a hash, and entry 43
        // hashes to 43.
        return id;
    }

    @Override
    public String toString() {
        return "WeeklyPopularityRecipesModel{" +
                "id=" + id +
                ", recipeId=" + recipeId +
                ", recipeName='" + recipeName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", description='" + description + '\'' +
                ", type='" + type + '\'' +
                ", favorite='" + favorite + '\'' +
                ", totalClickAccount=" + totalClickAccount +
                ", recentDayClickAccount=" + recentDayClickAccount +
                ", collectionAccount=" + collectionAccount +
                ", shareCount=" + shareCount +
                ", releaseDate=" + releaseDate +
                ", orderNum=" + orderNum +
                ", createDate=" + createDate +
                ", updateDate=" + updateDate +
                '}';
    }
}

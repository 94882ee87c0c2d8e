/*
 * Holds one recommended user with a summary, fan count, profile fields, recommend type, sort
 * position and recommend date string.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class PGCRecommendModel implements Serializable {

    /**
     * summary : PGC-达人 成员
     * fansNum : 0
     * recommendType : IOS
     * id : 8
     * sort : 1
     * recommendDate : 1535162106124
     * userId : 217959832
     */

    public String summary;
    public int fansNum;
    public String nickName;
    public String imageUrl;
    public String recommendType;
    public int id;
    /**
     * A plain int; any ordering by it happens outside this class.
     */
    public int sort;
    public String recommendDate;
    public int userId;

    /**
     * Example: id 8, sort 1 and fansNum 0 print as PGCRecommendModel{summary='...', fansNum=0,
     * ..., id=8, sort=1, ...}.
     */
    @Override
    public String toString() {
        return "PGCRecommendModel{" +
                "summary='" + summary + '\'' +
                ", fansNum=" + fansNum +
                ", nickName='" + nickName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", recommendType='" + recommendType + '\'' +
                ", id=" + id +
                ", sort=" + sort +
                ", recommendDate='" + recommendDate + '\'' +
                ", userId=" + userId +
                '}';
    }
}

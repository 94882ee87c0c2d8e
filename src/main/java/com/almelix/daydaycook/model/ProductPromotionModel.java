/*
 * Holds one promotion's data. startTime, warmStartTime, serverDate and endTime are longs, while
 * createDate and updateDate are strings, so only the long fields compare numerically.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ProductPromotionModel implements Serializable{

    public long startTime;
    public long warmStartTime;
    public String createDate;
    public String promotionCategoryId;
    public long serverDate;
    public DiscountTypeNameModel promotionCategory;
    public String updateDate;
    public String name;
    public String tag;
    public String remark;
    public String id;
    public long endTime;
}

/*
 * Holds a promotion: its name, remark, tag, category with id, start and end times, a warm-up start
 * time, a server time and the products it covers.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class DiscountModel implements Serializable {

    public String remark;
    public String createDate;
    public String name;//促销活动名字
    public long startTime;
    public String id;
    public String updateDate;
    public long endTime;
    public String tag;
    public long serverDate;
    public DiscountTypeNameModel promotionCategory;
    public String promotionCategoryId;
    public long warmStartTime;

    public List<ProductModel> products;


}

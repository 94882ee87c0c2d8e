/*
 * Holds one product item's pricing, stock and display data as public fields with no logic.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * 商品对象
 */
public class ProductWareModel implements Serializable {

    /**
     * discount is a float here, price is a String and activityPrice a double, so convert these
     * before combining them.
     */
    public float discount;
    public String buyLimit;
    public int stock;
    public String isMarketable;
    public double activityPrice;
    public int activityStock;
    public int cost;
    public float marketPrice;
    public String specDesc;
    public String subTitle;
    public String specificationImage;
    public String fullName;
    public int point;
    public String id;
    public String price;
    public int productId;
    public String imageUrl;
}

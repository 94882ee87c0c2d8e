/*
 * Gathers a product's data as public fields and nests supplier, promotion, category and brand
 * objects plus lists of parameter values, specifications and images. Price types are mixed: price
 * is a String, activityPrice a double and marketPrice a float, so arithmetic across them needs
 * conversion first.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class ProductModel implements Serializable {

    public String unit;
    public int totalScore;
    public int scoreCount;
    public String discount;
    public String score;
    public int point;
    public int hits;
    public int cost;
    public int activityTotalStock;
    public String buyLimit;
    public String introduction;
    public SupplierModel supplier;
    public String price;
    public String isGift;
    public String image;
    public String id;
    public ProductPromotionModel promotion;
    public double activityPrice;
    public int sales;
    public int stock;
    public int totalStock;
    public int activityStock;
    public String createDate;
    public String isMarketable;
    public int weight;
    public String memo;
    public String isList;
    public String subTitle;
    public String isTop;
    public String name;
    public String updateDate;
    public float marketPrice;
    public ProductCategoryModel productCategory;
    public String sellFlag;
    public String specificationImage;
    public BrandModel brand;
    /**
     * Each of these three lists is null until assigned, so check it before iterating.
     */
    public List<ProductParameterValueModel> productParameterValues;
    public List<ProductSpecificationModel> productSpecifications;
    public List<ProductImageListModel> productImageList;

    public String shareUrl;
    public String loadContent;
}

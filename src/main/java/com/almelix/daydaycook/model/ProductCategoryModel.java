/*
 * Describes a product category as public fields. The two-argument constructor sets only name and
 * image and leaves the rest at defaults.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ProductCategoryModel implements Serializable{

    public int resId;
    /**
     * Starts false with either constructor.
     */
    public boolean isCheck = false;
    public String parentId;
    public int isPreferredShow;
    public String name;
    public String sort;
    public int isShow;
    public String id;
    public String image;

    public ProductCategoryModel(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public ProductCategoryModel() {
    }
}

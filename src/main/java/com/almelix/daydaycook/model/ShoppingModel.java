/*
 * Holds one shopping entry with display text, counters, location, sort and recipe ids, and a list
 * of ProductModel entries. productList stays null unless assigned.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class ShoppingModel implements Serializable {

    public String id;
    public String strDate;
    public int clickCount;
    public String description;
    public String recommendType;
    public String imageUrl;
    public String title;
    public int locationId;
    public int sortId;
    public int recipeId;
    public String recipeType;
    public int groupId;

    public List<ProductModel> productList;
}

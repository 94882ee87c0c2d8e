/*
 * Holds an explore feed of up to nine SearchModel lists, each filled by Gson from a numeric JSON
 * key. Any key absent from the JSON leaves its list null, so readers must check each list before
 * use.
 */
package com.almelix.daydaycook.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * JSON keys that are numbers cannot be Java names, so keys "1" to "8" map to exploreList1 to exploreList8.
 */
public class ExploreModel implements Serializable {

    @SerializedName(value = "1")
    public List<SearchModel> exploreList1;
    @SerializedName(value = "2")
    public List<SearchModel> exploreList2;
    @SerializedName(value = "3")
    public List<SearchModel> exploreList3;
    @SerializedName(value = "4")
    public List<SearchModel> exploreList4;
    @SerializedName(value = "5")
    public List<SearchModel> exploreList5;
    @SerializedName(value = "6")
    public List<SearchModel> exploreList6;
    @SerializedName(value = "7")
    public List<SearchModel> exploreList7;
    @SerializedName(value = "8")
    public List<SearchModel> exploreList8;
    /**
     * The key "-1" maps to a9, outside the 1-to-8 naming. A feed without a "-1" key leaves a9
     * null.
     */
    @SerializedName(value = "-1")
    public List<SearchModel> a9;


}

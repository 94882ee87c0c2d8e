package com.almelix.daydaycook.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * JSON keys that are numbers cannot be Java names, so keys "1" to "8" map to a1 to a8.
 */
public class ExploreModel implements Serializable {

    @SerializedName(value = "1")
    public List<SearchModel> a1;
    @SerializedName(value = "2")
    public List<SearchModel> a2;
    @SerializedName(value = "3")
    public List<SearchModel> a3;
    @SerializedName(value = "4")
    public List<SearchModel> a4;
    @SerializedName(value = "5")
    public List<SearchModel> a5;
    @SerializedName(value = "6")
    public List<SearchModel> a6;
    @SerializedName(value = "7")
    public List<SearchModel> a7;
    @SerializedName(value = "8")
    public List<SearchModel> a8;
    /**
     * The key "-1" maps to a9.
     */
    @SerializedName(value = "-1")
    public List<SearchModel> a9;


}

/*
 * Holds an evaluation of a recipe with an id, creation date, text and images.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class EvalModel implements Serializable {

    public SearchModel recipe;
    public String pageInfo;
    public int id;
    public long createDate;
    public String content;
    public List<ImageModel> images;

}

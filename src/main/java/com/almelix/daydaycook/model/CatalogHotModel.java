/*
 * Holds a hot catalog entry with image, name, click URL and its list of CatalogHotChildrenModel
 * children.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class CatalogHotModel implements Serializable {

    public String imageUrl;
    public String name;
    public String imageClickUrl;
    public List<CatalogHotChildrenModel> children;

}

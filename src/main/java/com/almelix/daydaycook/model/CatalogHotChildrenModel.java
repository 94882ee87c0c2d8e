/*
 * Holds a child entry of a hot catalog: image, click target, name and catalog id.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class CatalogHotChildrenModel implements Serializable {

    public String imageUrl;
    public Object imageClickUrl;
    public String name;
    public int catalogId;


}

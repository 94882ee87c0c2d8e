/*
 * Holds a child catalog entry: image, click URL, name, a children string, and catalog and root
 * ids.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class CatalogShowChildrenModel implements Serializable {
    public String imageUrl;
    public String imageClickUrl;
    public String name;
    public String children;
    public int catalogId;
    public int rootId;

}

/*
 * Holds a shown catalog entry with image, name, click URL, catalog and root ids and its children,
 * and compares entries by catalogId.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class CatalogShowModel implements Serializable {

    public String imageUrl;
    public String name;
    public String imageClickUrl;
    public int catalogId;
    public int rootId;
    public List<CatalogShowChildrenModel> children;



    /**
     * Entries match on catalogId alone. For example, two entries with catalogId 7 and different
     * names count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        CatalogShowModel temp = (CatalogShowModel) obj;
        return (catalogId == temp.catalogId);
    }



}

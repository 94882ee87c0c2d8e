/*
 * Pairs one highlighted CatalogShowModel with a list of further CatalogShowModel entries.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class HotCatalogModel implements Serializable {
    public CatalogShowModel catalogHot;
    public List<CatalogShowModel> catalogShows;
}

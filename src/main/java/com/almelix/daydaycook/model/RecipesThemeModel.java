/*
 * Carries one theme's title, content, image and share URL, a list of HotModel entries, two
 * SearchModel lists and a favorite flag.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

/**
 * 菜谱详情类
 */
public class RecipesThemeModel implements Serializable {

    public int id;
    public String title;
    public String content;
    public String imageUrl;
    public String shareUrl;
    public List<HotModel> discussLanguages;
    public List<SearchModel> wzRelList;
    public List<SearchModel> videoRelList;
    public boolean favorite;
}

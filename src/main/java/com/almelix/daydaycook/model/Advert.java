/*
 * Wraps the list of advert items, each an image or a video, returned inside an AdvertModel.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

/**
 * 启动页广告, with the images and videos it shows.
 */
public class Advert implements Serializable {

    /**
     * Stays null until set; the getter hands back this same list, not a copy.
     */
    private List<AdvertContent> advertContentList;

    public List<AdvertContent> getAdvertContentList() {
        return advertContentList;
    }

    public void setAdvertContentList(List<AdvertContent> advertContentList) {
        this.advertContentList = advertContentList;
    }
}

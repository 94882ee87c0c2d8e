package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * Reply of queryoneContent: the advert to show at start.
 */
public class AdvertModel implements Serializable {

    /**
     * Null until set; check before reading its content list.
     */
    private Advert advert;

    public Advert getAdvert() {
        return advert;
    }

    public void setAdvert(Advert advert) {
        this.advert = advert;
    }
}

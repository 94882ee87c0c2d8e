package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * 首页快捷入口: type picks the screen it opens; the icon is imageUrl, or imgRes for the built-in
 * entries.
 */
public class EntranceModel implements Serializable {

    public int type;
    public String name;
    public String imageUrl;
    public int imgRes;

    /**
     * Leaves imgRes at 0, as for entries whose icon comes from imageUrl.
     */
    public EntranceModel() {
    }

    /**
     * For built-in entries; imageUrl stays null.
     */
    public EntranceModel(int type, String name, int imgRes) {
        this.type = type;
        this.name = name;
        this.imgRes = imgRes;
    }

    @Override
    public String toString() {
        return "EntranceModel{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}

package com.almelix.daydaycook.model;

import java.io.File;

/**
 * 相册中的一张图片, with its thumbnail path when the media store has one.
 */
public class AlbumItem {

    public File file;
    /**
     * Null unless set, which happens only when the media store has a thumbnail.
     */
    public String thumbnail;
}

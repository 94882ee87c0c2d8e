package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * Language option; createDate and modifyDate are epoch milliseconds.
 */
public class LanguageModel implements Serializable {
    /**
     * id : 1
     * createDate : 1547539828000
     * modifyDate : 1547539828000
     * name : 中文
     * image : null
     * font : null
     * isDefault : true
     * isEnable : true
     * pageInfo : null
     */

    public int id;
    public long createDate;
    public long modifyDate;
    public String name;
    public String image;
    public String font;
    /**
     * Strings even though the sample values are booleans, so compare the text, e.g. "true".
     */
    public String isDefault;
    public String isEnable;
    public String pageInfo;
}

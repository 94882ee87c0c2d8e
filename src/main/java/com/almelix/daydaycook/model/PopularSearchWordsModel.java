/*
 * Holds one popular search word entry in three private fields behind plain getters and setters.
 * The setters check nothing, and the class is Serializable, so whole instances can be passed
 * along.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * 搜索热词
 */
public class PopularSearchWordsModel implements Serializable {

    private int htagid;
    private String hsorttype;
    private String htagname;

    public int getHtagid() {
        return htagid;
    }

    public void setHtagid(int htagid) {
        this.htagid = htagid;
    }

    public String getHsorttype() {
        return hsorttype;
    }

    public void setHsorttype(String hsorttype) {
        this.hsorttype = hsorttype;
    }

    public String getHtagname() {
        return htagname;
    }

    public void setHtagname(String htagname) {
        this.htagname = htagname;
    }
}

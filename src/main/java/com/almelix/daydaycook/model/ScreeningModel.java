/*
 * Holds a filter option with a name, a parentid and two int image resource ids.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ScreeningModel implements Serializable{
    public int id;
    public String name;
    public String parentid;
    public String createDate;
    public String modifyDate;
    public int imageRes;
    public int imageResOn;

    /**
     * visgone defaults to the string "0".
     */
    public String visgone = "0";

    /**
     * Matches on id only. The argument must be a non-null ScreeningModel, because it is cast
     * directly.
     */
    @Override
    public boolean equals(Object o) {
        ScreeningModel model = (ScreeningModel) o;
        return model.id == id;
    }
}

package com.almelix.daydaycook.model;

import java.io.Serializable;

//app首页分类Model
public class TypeModel implements Serializable{

    /**
     * id : 1
     * eName : Sweet snacks
     * typeName : 甜品
     * typeIcon : ...png
     */

    public int id;
    public String eName;
    public String typeName;
    public String typeIcon;
    /**
     * Kept as a String, unlike the int id, so a missing parent stays null.
     */
    public String parentId;

}

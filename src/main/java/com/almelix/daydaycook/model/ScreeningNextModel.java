/*
 * Holds a child filter option with id, name, parentid and a string selectFlag. createDate is a
 * long, but modifyDate is a String.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ScreeningNextModel implements Serializable{

    public int id;
    public String name;
    public long createDate;
    public String modifyDate;
    public String parentid;
    public String selectFlag;

}

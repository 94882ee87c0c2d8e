/*
 * Plain serializable holder for one tag record: id, value id, type and display name.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class TagModel implements Serializable {

    /**
     * id : 42
     * valueId : 0
     * type : 173
     * name : 10-15分钟
     */

    public int id;
    public int valueId;
    public int type;
    public String name;
}

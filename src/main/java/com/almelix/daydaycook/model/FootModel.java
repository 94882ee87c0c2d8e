/*
 * Links an id and a creation-time string to the FoundModel held in recipeId.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class FootModel implements Serializable {

    /**
     * id : 766064715
     * createDate : 2018-10-10 15:49:25
     */

    public int id;
    public FoundModel recipeId;
    public String createDate;
}

/*
 * Holds a promotion category with a code, id and name.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class DiscountTypeNameModel implements Serializable {

    public String code;
    public String id;
    public String name;


}

/*
 * Holds a brand as a string id and a name.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class BrandModel implements Serializable {

    public String id;

    public String name;

}

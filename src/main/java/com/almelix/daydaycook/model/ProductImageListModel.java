/*
 * Holds one product image entry: a source string and an int productId.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ProductImageListModel implements Serializable{

    public String source;
    public int productId;
}

/*
 * Holds a cart with an id, creation and update dates, and its list of CartItemModel lines.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class CartModel implements Serializable {

    public String id;

    public String createDate;

    public String updateDate;

    public List<CartItemModel> cartItems;

}

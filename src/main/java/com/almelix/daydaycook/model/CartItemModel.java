/*
 * Represents one cart line: its promotion, product ware, quantity, chosen spec values and
 * specifications, and a checked flag. Lines compare by id alone.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class CartItemModel implements Serializable {

    public String id;
    public ProductPromotionModel promotion;
    public ProductWareModel productWare;
    public String createDate;
    public int quantity;
    public String specVals;
    public String updateDate;
    public List<ProductSpecificationModel> productSpecifications;
    /**
     * Every new item starts unchecked.
     */
    public boolean checked = false;

    /**
     * Two lines match when their ids are equal; quantity, specs and checked state are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        CartItemModel cartItemModel = (CartItemModel) obj;
        return cartItemModel.id.equals(id);
    }
}

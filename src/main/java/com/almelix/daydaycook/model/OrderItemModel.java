/*
 * Holds one order line: product name, spec and price text, the ordered, returned and shipped
 * quantities, a thumbnail, and the parent order's id. The price is a string, so a line total needs
 * parsing first, e.g. "11.45" with quantity 2 gives 22.90.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class OrderItemModel implements Serializable {

    /**
     * id : 1
     * createDate : 1480600751932
     * updateDate : 1480600830528
     * orderId : 2174510
     * fullName : BCC鸡蛋
     * specDesc : 6个
     * price : 11.45
     * quantity : 2
     * returnQuantity : 0
     * shippedQuantity : 0
     */

    public String id;
    public String createDate;
    public String updateDate;
    /**
     * An int order id, while this item's own id and OrderModel's id are strings.
     */
    public int orderId;
    public String fullName;
    public String subTitle;
    public String specDesc;
    public String price;
    public int quantity;
    public int returnQuantity;
    public int shippedQuantity;
    public String thumbnail;

    /**
     * Null fields print as null, and string fields are quoted, e.g. price='11.45'.
     */
    @Override
    public String toString() {
        return "OrderItemModel{" +
                "id='" + id + '\'' +
                ", createDate='" + createDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", orderId=" + orderId +
                ", fullName='" + fullName + '\'' +
                ", specDesc='" + specDesc + '\'' +
                ", price='" + price + '\'' +
                ", quantity=" + quantity +
                ", returnQuantity=" + returnQuantity +
                ", shippedQuantity=" + shippedQuantity +
                ", thumbnail='" + thumbnail + '\'' +
                '}';
    }
}

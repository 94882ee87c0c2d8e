/*
 * Holds a full order: status and times, money amounts as decimal strings, consignee and address,
 * payment and shipping choices, and lists of items, shipments and further orders. Amounts such as
 * amount and deductibleAmount are strings that must be parsed before any sum, while freight and
 * point are ints. orderModelList can hold more OrderModel objects, forming a tree that toString
 * walks recursively.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class OrderModel implements Serializable {


    /**
     * expire : 2017-02-18 20:44:51
     * freight : 0
     * isInvoice : false
     * memo : null
     * orderStatus : UNPAID
     * createDate : 2017-02-17 20:44:51
     * updateDate : 2017-02-17 20:44:51
     * deductibleAmount : 0.00
     * amount : 58.00
     * point : 0
     * area : 2
     * paymentMethod : 0
     * paymentMethodName : 货到付款
     * shippingMethod : 0
     * shippingMethodName : 快递
     */

    public String expire;
    public int freight;
    public String id;
    /**
     * Kept as a string, although the sample shows a boolean value.
     */
    public String isInvoice;
    public String memo;
    public String orderStatus;
    public String createDate;
    public String updateDate;
    public String deductibleAmount;
    public String address;
    public String amount;
    public String areaName;
    public String consignee;
    public String phone;
    public int point;
    public String sn;
    public String zipCode;
    public int area;
    public int paymentMethod;
    public String paymentMethodName;
    /**
     * An object, with its display text held separately in shippingMethodName.
     */
    public ShippingMethodModel shippingMethod;
    public String shippingMethodName;
    public String paymentAmount;


    public List<OrderItemModel> orderItems;
    public List<ShippingModel> shippings;
    /**
     * Nested orders of the same type; each prints through its own toString, so the output grows
     * with each level of nesting.
     */
    public List<OrderModel> orderModelList;

    /**
     * The lists print through List.toString, which calls OrderItemModel.toString for each item.
     */
    @Override
    public String toString() {
        return "OrderModel{" +
                "id='" + id + '\'' +
                ", createDate='" + createDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", address='" + address + '\'' +
                ", amount='" + amount + '\'' +
                ", areaName='" + areaName + '\'' +
                ", consignee='" + consignee + '\'' +
                ", expire='" + expire + '\'' +
                ", freight=" + freight +
                ", isInvoice='" + isInvoice + '\'' +
                ", memo='" + memo + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", phone='" + phone + '\'' +
                ", point=" + point +
                ", sn='" + sn + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", area=" + area +
                ", paymentMethod=" + paymentMethod +
                ", paymentMethodName='" + paymentMethodName + '\'' +
                ", shippingMethod=" + shippingMethod +
                ", shippingMethodName='" + shippingMethodName + '\'' +
                ", orderItems=" + orderItems +
                ", shippings=" + shippings +
                ", orderModelList=" + orderModelList +
                '}';
    }
}

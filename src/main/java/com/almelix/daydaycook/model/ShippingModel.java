/*
 * Describes one shipment with a consignee, a nested DeliveryCorpModel and ShippingMethodModel, sn,
 * trackingNo, logisticsTraces, an int freight and a list of ShippingItemModel.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class ShippingModel implements Serializable {
    public String id;
    public String createDate;
    public String consignee;
    public DeliveryCorpModel deliveryCorp;
    public int freight;
    public ShippingMethodModel shippingMethod;
    public String sn;
    public String trackingNo;
    public String logisticsTraces;

    /**
     * Null until assigned. toString then prints it as null.
     */
    public List<ShippingItemModel> shippingItems;

    /**
     * Joins every field into one line. Nested objects and the item list print through their own
     * toString, so the method and each item appear in full, while deliveryCorp shows whatever
     * DeliveryCorpModel's toString gives.
     */
    @Override
    public String toString() {
        return "ShippingModel{" +
                "id='" + id + '\'' +
                ", createDate='" + createDate + '\'' +
                ", consignee='" + consignee + '\'' +
                ", deliveryCorp=" + deliveryCorp +
                ", freight=" + freight +
                ", shippingMethod=" + shippingMethod +
                ", sn='" + sn + '\'' +
                ", trackingNo='" + trackingNo + '\'' +
                ", logisticsTraces='" + logisticsTraces + '\'' +
                ", shippingItems=" + shippingItems +
                '}';
    }
}

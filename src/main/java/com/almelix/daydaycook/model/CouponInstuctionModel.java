/*
 * Holds the usage explanation for one prize type: the prize type id and name, a record id, the
 * explanation text and a pageInfo string.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class CouponInstuctionModel implements Serializable {

    public String pageInfo;
    public int prizeTypeId;
    public int id;
    public String prizeTypeName;
    public String prizeUsingexplain;

    /**
     * Prints all five fields, with strings in single quotes; a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "CouponInstuctionModel{" +
                "pageInfo='" + pageInfo + '\'' +
                ", prizeTypeId=" + prizeTypeId +
                ", id=" + id +
                ", prizeTypeName='" + prizeTypeName + '\'' +
                ", prizeUsingexplain='" + prizeUsingexplain + '\'' +
                '}';
    }
}

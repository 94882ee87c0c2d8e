/*
 * Holds one voucher's validity window, face values, usage flags and optional linked prize as
 * public fields, with a hand-written toString. The start and end times are strings, so any
 * comparison against another time has to parse them first.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class GiftVoucherModel implements Serializable {
    /**
     * id : 57
     * type : SHIPPING
     * voucherStartTime : 2018-06-01 00:00:00
     * voucherEndTime : 2029-12-31 23:59:59
     * name : 满88减10
     * limitAmount : 88
     * deductibleAmount : 10
     * isSend : 0
     * isUsed : 0
     * createTime : 2018-06-25 11:23:01
     * overdue : true
     * deliveryNum : null
     * orderNum : null
     * usable : false
     * imageUrl : sss
     * imageUrlIpadX : ddd
     */

    public int id;
    public String type;
    public String voucherStartTime;
    public String voucherEndTime;
    public String name;
    /**
     * Whole-number amounts, unlike the decimal strings that OrderModel uses for its amounts.
     */
    public int limitAmount;
    public int deductibleAmount;
    public String code;
    /**
     * Status flags stored as ints, while overdue and usable below are booleans.
     */
    public int isSend;
    public int isUsed;
    public String createTime;
    public boolean overdue;
    /**
     * Typed Object, so whatever value is stored prints through its own toString, or as null when
     * absent.
     */
    public Object deliveryNum;
    public Object orderNum;
    public boolean usable;
    public String imageUrl;
    public String imageUrlIpadX;
    public boolean activityPrize;
    public PrizeModel prize;
    /**
     * String concatenation turns a null reference into the text null, so an unset name appears as
     * name='null'.
     */
    @Override
    public String toString() {
        return "GiftVoucherModel{" +
                "id=" + id +
                ", type='" + type + '\'' +
                ", voucherStartTime='" + voucherStartTime + '\'' +
                ", voucherEndTime='" + voucherEndTime + '\'' +
                ", name='" + name + '\'' +
                ", limitAmount=" + limitAmount +
                ", deductibleAmount=" + deductibleAmount +
                ", code='" + code + '\'' +
                ", isSend=" + isSend +
                ", isUsed=" + isUsed +
                ", createTime='" + createTime + '\'' +
                ", overdue=" + overdue +
                ", deliveryNum=" + deliveryNum +
                ", orderNum=" + orderNum +
                ", usable=" + usable +
                '}';
    }
}

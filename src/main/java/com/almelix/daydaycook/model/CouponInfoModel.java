/*
 * Holds a coupon's details: start and end times as text, a prize name, and a limit amount and a
 * deductible amount, both as float.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class CouponInfoModel implements Serializable {
    public String voucherStartTime;
    public String voucherEndTime;
    public String prizeName;
    public float limitAmount;
    public float deductibleAmount;

    /**
     * Floats print in Java's default form, so a limit of 50 shows as limitAmount=50.0.
     */
    @Override
    public String toString() {
        return "CouponInfoModel{" +
                "voucherStartTime='" + voucherStartTime + '\'' +
                ", voucherEndTime='" + voucherEndTime + '\'' +
                ", prizeName='" + prizeName + '\'' +
                ", limitAmount=" + limitAmount +
                ", deductibleAmount=" + deductibleAmount +
                '}';
    }
}

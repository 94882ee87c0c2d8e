/*
 * Holds a coupon with an id, a code, a used flag and its CouponInfoModel. Coupons compare by a
 * non-empty id.
 */
package com.almelix.daydaycook.model;

import android.text.TextUtils;

import java.io.Serializable;

public class CouponModel implements Serializable {
    public String id;
    public String code;
    public String isUsed;
    public CouponInfoModel signPrize;

    /**
     * Calls signPrize.toString() directly, so signPrize must be set before the coupon is printed.
     */
    @Override
    public String toString() {
        return "CouponModel{" +
                "id='" + id + '\'' +
                ", code='" + code + '\'' +
                ", isUsed='" + isUsed + '\'' +
                ", signPrize=" + signPrize.toString() +
                '}';
    }

    /**
     * Equal only when both ids are non-empty and match. If either id is null or empty the result
     * is false, even when an object is compared with itself.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        CouponModel couponModel = (CouponModel) obj;
        if (!TextUtils.isEmpty(couponModel.id) && !TextUtils.isEmpty(id)) {
            if (couponModel.id.equals(id)) {
                equals = true;
            }
        }
        return equals;
    }
}

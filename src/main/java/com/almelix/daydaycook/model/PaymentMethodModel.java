/*
 * Holds one payment method with display fields, a sort order, an enable flag kept as a string, and
 * a checked selection flag.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

/**
 * 支付方式
 */
public class PaymentMethodModel implements Serializable {

    /**
     * id : 8a818f12572ae2d801572b053eb202d2
     * createDate : 1425699439155
     * updateDate : 1480474727296
     * name : 悠悠币支付
     * sort : 1
     * isEnable : true
     */

    public String id;
    public String createDate;
    public String updateDate;
    public String name;
    public String icon;
    public String description;
    public int sort;
    public String isEnable;
    /**
     * Local selection state, false until set.
     */
    public boolean checked = false;

    /**
     * Compares the id strings with String.equals, so two methods with the same id but different
     * checked flags are equal.
     */
    @Override
    public boolean equals(Object o) {

        PaymentMethodModel model = (PaymentMethodModel) o;
        return model.id.equals(this.id);
    }
}

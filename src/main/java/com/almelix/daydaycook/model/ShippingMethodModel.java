/*
 * Holds a shipping method's id and name as strings.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ShippingMethodModel implements Serializable {
    public String id;
    public String name;

    /**
     * Quotes both fields. ShippingModel.toString appends this text when it prints its
     * shippingMethod.
     */
    @Override
    public String toString() {
        return "ShippingMethodModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}

/*
 * Holds a delivery address with consignee, phone, area name and code, street text and a default
 * flag. Two addresses compare by id, or by both being the default when an id is missing.
 */
package com.almelix.daydaycook.model;

import android.text.TextUtils;

import java.io.Serializable;

public class AddressModel implements Serializable {

    public String consignee;
    public String phone;
    public String areaName;
    public String address;
    public String isDefault;
    public String id;
    public int area;

    @Override
    public String toString() {
        return "AddressModel{" +
                "consignee='" + consignee + '\'' +
                ", phone='" + phone + '\'' +
                ", areaName='" + areaName + '\'' +
                ", address='" + address + '\'' +
                ", isDefault=" + isDefault +
                ", id=" + id +
                ", area=" + area +
                '}';
    }

    /**
     * Returns true when both ids are non-empty and equal. If either id is null or empty, it falls
     * back to the default flag instead, so two addresses with different text but both flagged "1"
     * count as equal. Example: ids "5" and "" with both isDefault "1" give true, and with one
     * isDefault "0" give false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        AddressModel addressModel = (AddressModel) (obj);
        if (!TextUtils.isEmpty(addressModel.id) && !TextUtils.isEmpty(id)) {
            if (addressModel.id.equals(id)) {
                equals = true;
            }
        } else {
            // without ids, two addresses match when both are the default one
            if ("1".equals(addressModel.isDefault) && "1".equals(isDefault)) {
                equals = true;
            }
        }
        return equals;
    }
}

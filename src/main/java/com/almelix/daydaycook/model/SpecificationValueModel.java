/*
 * Holds one specification value with two separate booleans: selected, and checked, which starts
 * false.
 */
package com.almelix.daydaycook.model;

import android.text.TextUtils;

import java.io.Serializable;

public class SpecificationValueModel implements Serializable {
    public String id;
    public String createDate;
    public String updateDate;
    public String name;
    public boolean selected;
    public boolean checked = false;


    /**
     * Prints all six fields, quoting the strings.
     */
    @Override
    public String toString() {
        return "SpecificationValueModel{" +
                "id='" + id + '\'' +
                ", createDate='" + createDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", name='" + name + '\'' +
                ", selected=" + selected +
                ", checked=" + checked +
                '}';
    }

    /**
     * Compares ids when both are non-empty. Otherwise two values match only if both are selected.
     * Example: ids "a" and "a" match, while a missing id on either side matches only when selected
     * is true on both. The argument must be a non-null SpecificationValueModel, because it is cast
     * directly.
     */
    @Override
    public boolean equals(Object o) {
        SpecificationValueModel tempModel = (SpecificationValueModel) o;
        if (!TextUtils.isEmpty(tempModel.id) && !TextUtils.isEmpty(id)) {
            return tempModel.id.equals(id);
        } else {
            return tempModel.selected && selected;
        }
    }
}

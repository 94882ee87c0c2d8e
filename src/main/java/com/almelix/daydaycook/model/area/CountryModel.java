/*
 * Leaf of the area tree: one county's area id and name, with a toString that shows both.
 */
package com.almelix.daydaycook.model.area;

import java.io.Serializable;

public class CountryModel implements Serializable {

    public String areaId;
    public String areaName;

    @Override
    public String toString() {
        return "CountryModel{" +
                "areaId='" + areaId + '\'' +
                ", areaName='" + areaName + '\'' +
                '}';
    }
}

/*
 * Top of the area tree: a province's area id and name plus its CityModel list. toString prints the
 * city count rather than each city.
 */
package com.almelix.daydaycook.model.area;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceModel implements Serializable {

    public String areaId;
    public String areaName;
    public ArrayList<CityModel> cities;

    @Override
    public String toString() {
        return "ProvinceModel{" +
                "areaId='" + areaId + '\'' +
                ", areaName='" + areaName + '\'' +
                ", cities=" + cities.size() +
                '}';
    }
}

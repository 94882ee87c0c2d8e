/*
 * Middle level of the area tree: a city's area id and name plus its CountryModel list. toString
 * reports how many counties there are, not their contents.
 */
package com.almelix.daydaycook.model.area;

import java.io.Serializable;
import java.util.ArrayList;

public class CityModel implements Serializable {

    public String areaId;
    public String areaName;
    public ArrayList<CountryModel> counties;

    @Override
    public String toString() {
        return "CityModel{" +
                "areaId='" + areaId + '\'' +
                ", areaName='" + areaName + '\'' +
                ", counties=" + counties.size() +
                '}';
    }
}

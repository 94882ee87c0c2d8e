/*
 * Holds one ingredient line's name, amount text, unit, category and tip, plus a readable toString.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class IngredientModel implements Serializable {

    /**
     * name : 猪油
     * cnt : 1汤匙
     * unit : 汤匙
     * type : 调料
     * typeName : 油脂
     * tip : 自制
     */

    public String name;
    public String cnt;
    public String unit;
    public String type;
    public String typeName;
    public String tip;
    public String tipImageUrl;

    /**
     * Quotes every field, e.g. name 'salt' and cnt '1 tsp' give IngredientModel{name='salt',
     * cnt='1 tsp', ...}. Null fields print inside the quotes as 'null'.
     */
    @Override
    public String toString() {
        return "IngredientModel{" +
                "name='" + name + '\'' +
                ", cnt='" + cnt + '\'' +
                ", unit='" + unit + '\'' +
                ", type='" + type + '\'' +
                ", typeName='" + typeName + '\'' +
                ", tip='" + tip + '\'' +
                ", tipImageUrl='" + tipImageUrl + '\'' +
                '}';
    }



}

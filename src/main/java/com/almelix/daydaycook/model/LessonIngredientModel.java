/*
 * Has the same seven fields and toString layout as IngredientModel, but is a separate type, used
 * by the ingredient list in LessonStepModel.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class LessonIngredientModel implements Serializable {
    /**
     * name : 面包片
     * cnt : 4片
     * unit :
     * type : 卡路里
     * typeName : 能量
     * tip : gdfgbth
     * tipImageUrl :
     */

    public String name;
    public String cnt;
    public String unit;
    public String type;
    public String typeName;
    public String tip;
    public String tipImageUrl;

    /**
     * Example: name 'bread' and cnt '4 slices' print as LessonIngredientModel{name='bread', cnt='4
     * slices', ...}, and unset fields print as 'null'.
     */
    @Override
    public String toString() {
        return "LessonIngredientModel{" +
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

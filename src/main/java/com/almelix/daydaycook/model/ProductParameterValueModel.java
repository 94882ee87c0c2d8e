/*
 * Links a parameterValue and its int key to a nested ParameterModel, with product held as an int.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ProductParameterValueModel implements Serializable{
    public String parameterValue;
    public int parameterValueKey;
    public String id;
    public ParameterModel parameter;
    public int product;
}

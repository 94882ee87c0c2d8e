/*
 * Holds one specification's name, memo, dates and its list of SpecificationValueModel values,
 * which is null until assigned.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class SpecificationModel implements Serializable {
    public String updateDate;
    public String name;
    public String memo;
    public String id;
    public List<SpecificationValueModel> specificationValueList;
    public String createDate;
}

/*
 * Wraps a single SpecificationModel and adds no fields of its own.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ProductSpecificationModel implements Serializable{

    public SpecificationModel specification;
}

/*
 * Holds a supplier's id and name as public strings.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class SupplierModel implements Serializable {
    public String id;
    public String name;
}

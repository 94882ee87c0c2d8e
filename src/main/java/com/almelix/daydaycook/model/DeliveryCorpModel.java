/*
 * Holds a delivery company as a string id and a name.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class DeliveryCorpModel implements Serializable {
    public String id;
    public String name;

}

/*
 * Pairs a string id with a display name.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ParameterModel implements Serializable {

    public String id;

    public String name;
}

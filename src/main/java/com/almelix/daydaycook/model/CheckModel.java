/*
 * Carries a region check result: a region code and an integer mainland value.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class CheckModel implements Serializable {
    public String regionCode;
    public int mainland;
}

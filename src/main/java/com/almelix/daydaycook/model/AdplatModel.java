/*
 * Carries one integer platform id.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class AdplatModel implements Serializable {

    public int platId;

}

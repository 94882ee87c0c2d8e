/*
 * Holds a pair of counts, one for clicks and one for shares.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ClickShareModel implements Serializable {

    public int clickCount;
    public int shareCount;

}

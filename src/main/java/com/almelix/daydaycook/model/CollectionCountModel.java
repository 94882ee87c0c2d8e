/*
 * Holds a single integer count.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class CollectionCountModel implements Serializable {
   public int number;
}

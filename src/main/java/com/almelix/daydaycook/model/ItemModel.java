/*
 * Holds a selectable item's image, name and id, plus mutable selection state that starts
 * unselected with a count of 0.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ItemModel implements Serializable{
   public String itemImg;
   public String itemName;
   public int selectCount=0;
   public boolean isSelect=false;
   public int id ;
}

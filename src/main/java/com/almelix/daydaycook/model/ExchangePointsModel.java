/*
 * Holds a redemption record with type, name, id, date, point count and prize id.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ExchangePointsModel implements Serializable {

    public String type;
    public String name;
    public int id;
    public long date;
    public int scoreCount;
    public int prizeId;


}

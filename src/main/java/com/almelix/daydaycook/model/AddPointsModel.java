/*
 * Holds a single point-earning record: ids, image, name, a long timestamp and the point count.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class AddPointsModel implements Serializable {



    public int id;
    public int scoreId;
    public String imageUrl;
    public String name;
    public long date;
    public int scoreCount;
}

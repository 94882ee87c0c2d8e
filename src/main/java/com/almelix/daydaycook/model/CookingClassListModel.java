/*
 * Holds the list-row form of a cooking class: title, description, image, price and purchase price,
 * purchased and viewed flags, release and start dates, source and order id. It also carries an
 * activity string.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class CookingClassListModel implements Serializable {

    public String activity;
    public String description;
    public int id;
    public String imageUrl;
    public String price;
    public boolean purchased;
    public long releaseDate;
    public SourceModel source;
    public long startDate;
    public String title;
    public boolean viewed;
    public String purchasePrice;
    public String orderId;

    /**
     * Leaves out viewed, purchasePrice and orderId. Strings are single-quoted and source prints
     * through its own toString.
     */
    @Override
    public String toString() {
        return "CookingClassListModel{" +
                "activity='" + activity + '\'' +
                ", description='" + description + '\'' +
                ", id=" + id +
                ", imageUrl='" + imageUrl + '\'' +
                ", price='" + price + '\'' +
                ", purchased=" + purchased +
                ", releaseDate=" + releaseDate +
                ", source=" + source +
                ", startDate=" + startDate +
                ", title='" + title + '\'' +
                '}';
    }
}

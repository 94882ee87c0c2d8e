/*
 * Holds one shipped item's name, quantity and image, with quantity kept as a String.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ShippingItemModel  implements Serializable {

    public String name;
    public String quantity;
    public String image;

    /**
     * Quotes all three fields. For example, name Tea, quantity 2 and no image give
     * ShippingItemModel{name='Tea', quantity='2', image='null'}.
     */
    @Override
    public String toString() {
        return "ShippingItemModel{" +
                "name='" + name + '\'' +
                ", quantity='" + quantity + '\'' +
                ", image='" + image + '\'' +
                '}';
    }
}

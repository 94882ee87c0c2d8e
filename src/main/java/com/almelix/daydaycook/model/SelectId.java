/*
 * Holds one chosen option id. toString wraps the int in quotes, so 3 prints as
 * SelectId{selectId='3'}.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class SelectId implements Serializable {
    public int selectId;

    @Override
    public String toString() {
        return "SelectId{" +
                "selectId='" + selectId + '\'' +
                '}';
    }
}

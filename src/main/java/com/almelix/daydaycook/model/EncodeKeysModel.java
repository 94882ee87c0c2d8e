/*
 * Holds a single public key string.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class EncodeKeysModel implements Serializable {

    public String publickKey;

    /**
     * Prints the key string in full.
     */
    @Override
    public String toString() {
        return "EncodeKeysModel{" +
                "publickKey='" + publickKey + '\'' +
                '}';
    }
}

/*
 * Wraps a single access token id string so it can be serialized.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class AccessTokenIdModel implements Serializable {

    public String accessTokenId;

    /**
     * Puts the id inside single quotes; a null id prints as 'null'.
     */
    @Override
    public String toString() {
        return "AccessTokenIdModel{" +
                "accessTokenId='" + accessTokenId + '\'' +
                '}';
    }
}

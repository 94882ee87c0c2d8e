/*
 * Carries a type and an id, both strings; toString prints them quoted, e.g.
 * GeTuiPushModel{type='1', id='42'}.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class GeTuiPushModel implements Serializable {
    public String type;
    public String id;

    @Override
    public String toString() {
        return "GeTuiPushModel{" +
                "type='" + type + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}

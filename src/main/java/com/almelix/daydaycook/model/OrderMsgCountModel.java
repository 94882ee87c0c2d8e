/*
 * Carries a new-message count as a string, so callers parse it before doing arithmetic.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class OrderMsgCountModel implements Serializable {
    public String newMessageNum;
}

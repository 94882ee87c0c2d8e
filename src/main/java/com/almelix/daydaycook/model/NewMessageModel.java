/*
 * Carries a single flag for whether any message is present.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class NewMessageModel implements Serializable {
    public boolean hasMessage;
}

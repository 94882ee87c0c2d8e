/*
 * Groups unread counters and has-message flags for system, general and order messages.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class HasMessageModel implements Serializable {
    public int sysMessageCount;
    public int messageCount;
    public boolean hasMessage;
    public int totalCount;
    public boolean hasOrderMessage;
    public int OrderCount;
    /**
     * Example: counts 2 and 3, hasMessage true and totalCount 5 print as
     * HasMessageModel{sysMessageCount=2, messageCount=3, hasMessage=true, totalCount=5, ...}.
     */
    @Override
    public String toString() {
        return "HasMessageModel{" +
                "sysMessageCount=" + sysMessageCount +
                ", messageCount=" + messageCount +
                ", hasMessage=" + hasMessage +
                ", totalCount=" + totalCount +
                ", hasOrderMessage=" + hasOrderMessage +
                ", OrderCount=" + OrderCount +
                '}';
    }
}

/*
 * Holds two process-wide timestamps, notifTime and messageTime, both starting at zero.
 */
package com.almelix.daydaycook.util;

public class DotUtil {
    public static long notifTime=0;
    public static long messageTime=0;
}

/*
 * Holds a version code, a forced flag, a package URL, info text and log text, all serializable
 * with a fixed version id.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class NewVersion implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after fields change; without
     * it, Java derives the id from the class shape.
     */
    private static final long serialVersionUID = 1L;
    public String versionCode;
    public String isForced;
    public String apkUrl;
    public String createDate;
    public String versionInfo;
    public int id;
    /**
     * Starts as an empty string, so it is non-null until reassigned.
     */
    public String logInfo = "";


}

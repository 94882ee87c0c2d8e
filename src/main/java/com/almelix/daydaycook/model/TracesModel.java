/*
 * Serializable holder for one tracking entry, keeping its accept time and station text as strings.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class TracesModel implements Serializable {

    /**
     * AcceptTime : 2017-04-15 10:15
     * AcceptStation : 您的快件已由发件人交快递揽件
     */
    public String AcceptTime;
    public String AcceptStation;
}

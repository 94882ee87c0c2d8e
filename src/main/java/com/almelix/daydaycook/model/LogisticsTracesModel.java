/*
 * Holds a shipment query result: shipper and logistic codes, a success flag, a state string and
 * the list of TracesModel entries. The fields are capitalized, and unlike most models here the
 * class is not Serializable.
 */
package com.almelix.daydaycook.model;

import java.util.List;

public class LogisticsTracesModel {


    /**
     * ShipperCode : ZTO
     * Success : true
     * State : 0
     */

    public String EBusinessID;
    public String ShipperCode;
    public String LogisticCode;
    public boolean Success;
    public String State;
    public List<TracesModel> Traces;

    /**
     * Traces prints through List.toString, which calls each TracesModel's own toString.
     */
    @Override
    public String toString() {
        return "LogisticsTracesModel{" +
                "EBusinessID='" + EBusinessID + '\'' +
                ", ShipperCode='" + ShipperCode + '\'' +
                ", LogisticCode='" + LogisticCode + '\'' +
                ", Success=" + Success +
                ", State='" + State + '\'' +
                ", Traces=" + Traces +
                '}';
    }
}

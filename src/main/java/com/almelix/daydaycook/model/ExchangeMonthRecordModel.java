/*
 * Groups one month of redeemed points: a month key, the month score and its ExchangePointsModel
 * records.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class ExchangeMonthRecordModel implements Serializable {

    public String yyyyMM;
    public int monthScore;
    public List<ExchangePointsModel> monthRecords;



}

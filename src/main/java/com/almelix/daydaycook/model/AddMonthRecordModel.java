/*
 * Groups one month of earned points: a month key, the month's total score and its AddPointsModel
 * records.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class AddMonthRecordModel implements Serializable {

    public String yyyyMM;
    public int monthScore;
    public List<AddPointsModel> monthRecords;

}

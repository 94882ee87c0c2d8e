/*
 * Holds sign-in status, activity and coupon data as public fields with no logic.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;
import java.util.List;

public class SignInfoModel implements Serializable {

    public boolean isHasCoupon;
    public String activityExperience;
    public String deadline;
    public boolean hasActivity;
    public int couponCount;
    public int signActivityDays;
    public boolean signedToday;
    public int couponsPeriod;
    public String activityEndTime;
    public String activityStartTime;
    /**
     * These four lists use the raw List type, so their element type is unchecked and each entry
     * must be cast when read.
     */
    public List signDates;
    public List unSignDates;
    public List monthSignDates;
    public List monthUnSignDates;
}

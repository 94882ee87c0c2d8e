/*
 * Carries an activity price as text with its start and end dates.
 */
package com.almelix.daydaycook.model;

import java.io.Serializable;

public class ActivityPriceModel implements Serializable {

    public String activityPrice;
    public long activityStartDate;
    public long activityEndDate;

}
